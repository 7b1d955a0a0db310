/*
 * Confirms a file deletion from a dialog: it deletes the file behind the clicked row, tells the
 * list's adapter about the change, then reloads the files.
 */
package app.camera.ui.helpers;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public final class DeleteFileClickListener implements DialogInterface.OnClickListener {
    public final MediaFileFragment fileList;
    public final MediaFileFragment.FileViewHolder holder;

    public DeleteFileClickListener(MediaFileFragment fileList,
                                   MediaFileFragment.FileViewHolder holder) {
        this.fileList = fileList;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(fileList);
        dialog.dismiss();
        fileList.files[holder.getAdapterPosition()].delete();
        // убираем файл из списка
        int index = holder.getAdapterPosition();
        RecyclerView.Adapter adapter = fileList.recycler.getAdapter();
        Objects.requireNonNull(adapter);
        adapter.notifyItemRangeRemoved(index, 1); // сообщаем адаптеру, что элемент удален
        // The counts come from the array as it was before reloading. For example, five files and
        // index 1 give one removed item and three changed ones after it.
        fileList.recycler.getAdapter().notifyItemRangeChanged(index, fileList.files.length - 1 - index);
        fileList.loadFiles();
    }
}
