/*
 * Base for renderers: it keeps the view type the adapter registers it under and the Context used
 * to inflate layouts, while subclasses create and bind their holders.
 */
package com.jalrito.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Renderer for showing view in recyclerView
 *
 * @param <M> Model class
 * @param <VH> View Holder class for the model class
 */
public abstract class ViewRenderer<M extends ViewItem, VH extends RecyclerView.ViewHolder> {
  private final Context context;
  private final int type;

  public ViewRenderer(int type, Context context) {
    this.type = type;
    this.context = context;
  }

  protected Context getContext() {
    return context;
  }

  public int getType() {
    return type;
  }

  /**
   * Passing the parent lets the inflated root take its layout parameters; the two-argument form
   * does not attach, since RecyclerView adds holder views itself.
   */
  protected View inflate(int layoutRes, ViewGroup parent, boolean attachToRoot) {
    return LayoutInflater.from(getContext()).inflate(layoutRes, parent, attachToRoot);
  }

  protected View inflate(int layoutRes, ViewGroup parent) {
    return inflate(layoutRes, parent, false);
  }

  public abstract VH createViewHolder(ViewGroup viewGroup);

  public abstract void bindViewHolder(M model, VH vh);

  /**
   * Partial bind with payloads; by default it does nothing, so the holder keeps what it showed.
   */
  public void bindViewHolder(M model, VH vh, List payloads) {
  }
}
