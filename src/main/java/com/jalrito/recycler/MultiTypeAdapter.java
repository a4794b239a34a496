/*
 * Shows a list of ViewItem objects of mixed kinds by handing each view type to the ViewRenderer
 * registered under that type. getItemViewType reads the type from the item, RecyclerView passes it
 * to onCreateViewHolder, and binding looks the renderer up again from the item at the position.
 * Renderers must be registered before the list is shown, and updateItems replaces the list and
 * reports the changes through DiffUtil.
 */
package com.jalrito.recycler;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter {
  /**
   * Current list shown; only updateItems replaces its content.
   */
  private final ArrayList<ViewItem> items = new ArrayList<>();

  /**
   * Renderers keyed by view type; registerRenderer allows at most one per type.
   */
  private final SparseArray<ViewRenderer> renderers = new SparseArray<>();

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    ViewRenderer renderer = renderers.get(viewType);

    // A type with no registered renderer fails here, before any holder exists.
    if (null == renderer) {
      throw new RuntimeException("Not supported Item View Type: " + viewType);
    }

    return renderer.createViewHolder(viewGroup);
  }

  public void registerRenderer(ViewRenderer renderer) {
    int type = renderer.getType();
    ViewRenderer exist = renderers.get(type);
    // Registering a second renderer for a taken type throws rather than replacing the first.
    if (exist != null) {
      throw new RuntimeException("ViewRenderer already exist with this type: " + type);
    }

    renderers.put(type, renderer);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
    // No payload means a full rebind; otherwise the renderer's partial bind runs, which in the
    // base ViewRenderer does nothing.
    if (payloads == null || payloads.isEmpty()) {
      onBindViewHolder(viewHolder, position);
    } else {
      ViewItem viewItem = getItem(position);
      ViewRenderer renderer = renderers.get(viewItem.getViewType());

      if (null == renderer) {
        throw new UnsupportedViewHolderException(viewHolder);
      }

      renderer.bindViewHolder(viewItem, viewHolder, payloads);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ViewItem viewItem = getItem(position);
    ViewRenderer renderer = renderers.get(viewItem.getViewType());

    if (renderer == null) {
      throw new UnsupportedViewHolderException(viewHolder);
    }

    renderer.bindViewHolder(viewItem, viewHolder);
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).getViewType();
  }

  /**
   * Unchecked cast: a wrong target type fails with ClassCastException at the caller's assignment,
   * not here.
   */
  public <T extends ViewItem> T getItem(int position) {
    //noinspection unchecked
    return (T) items.get(position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void updateItems(List<? extends ViewItem> newItems,
      ItemDiffCallback diffCallback) {
    //noinspection unchecked
    diffCallback.setItems((List<ViewItem>) items, (List<ViewItem>) newItems);
    // The diff is computed while items still holds the old list; the callback keeps its own
    // copies, so clearing items afterwards does not change them.
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

    items.clear();
    items.addAll(newItems);

    // Dispatch after the list is swapped, so the notifications RecyclerView receives match
    // getItemCount and getItem.
    diffResult.dispatchUpdatesTo(this);
  }

  private static final class UnsupportedViewHolderException extends RuntimeException {
    UnsupportedViewHolderException(RecyclerView.ViewHolder viewHolder) {
      super("Not supported View Holder: " + viewHolder.getClass().getSimpleName());
    }
  }

  /**
   * Compares old and new lists for updateItems through the abstract identity and content checks.
   */
  public static abstract class ItemDiffCallback<BM extends ViewItem>
      extends DiffUtil.Callback {

    private final List<BM> oldItems = new ArrayList<>();
    private final List<BM> newItems = new ArrayList<>();

    void setItems(List<BM> oldItems, List<BM> newItems) {
      this.oldItems.clear();
      this.oldItems.addAll(oldItems);
      this.newItems.clear();
      this.newItems.addAll(newItems);
    }

    @Override
    public int getOldListSize() {
      return oldItems.size();
    }

    @Override
    public int getNewListSize() {
      return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      return isItemSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      return isContentSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    public Object getChangePayload(int oldPosition, int newPosition) {
      Object payload = payloadOf(oldItems.get(oldPosition), newItems.get(newPosition));
      // DiffUtil asks for a payload only for items that are the same but whose contents differ; a
      // null from payloadOf falls back to the default null, giving a full rebind.
      return payload != null ? payload : super.getChangePayload(oldPosition, newPosition);
    }

    public abstract boolean isItemSame(BM oldItem, BM newItem);

    public abstract boolean isContentSame(BM oldItem, BM newItem);

    public Object payloadOf(BM oldItem, BM newItem) {
      return null;
    }
  }
}
