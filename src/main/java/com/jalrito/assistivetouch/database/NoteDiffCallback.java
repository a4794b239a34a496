package com.jalrito.assistivetouch.database;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import java.util.List;

/**
 * Diffs two lists of panel slots; a null entry is an empty slot.
 */
public class NoteDiffCallback extends DiffUtil.Callback {

    private final List<Note> oldList;
    private final List<Note> newList;

    public NoteDiffCallback(List<Note> oldList, List<Note> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Note oldNote = oldList.get(oldItemPosition);
        Note newNote = newList.get(newItemPosition);
        if (oldNote == null || newNote == null) return oldNote == newNote;
        return oldNote.getId() != null && oldNote.getId().equals(newNote.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Note oldNote = oldList.get(oldItemPosition);
        Note newNote = newList.get(newItemPosition);
        if (oldNote == null || newNote == null) return oldNote == newNote;
        return TextUtils.equals(oldNote.getKey(), newNote.getKey())
                && TextUtils.equals(oldNote.getName(), newNote.getName())
                && oldNote.getIcon() == newNote.getIcon()
                && oldNote.getPosition() == newNote.getPosition()
                && oldNote.getChecked() == newNote.getChecked();
    }
}
