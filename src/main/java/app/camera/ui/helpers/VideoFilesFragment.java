package app.camera.ui.helpers;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.ralvavio.adimov.camera.R;

/**
 * The recorded videos of a folder; a file's dialog plays or deletes it.
 */
public class VideoFilesFragment extends MediaFileFragment {
    public VideoFilesFragment() {
        super(".mp4");
    }

    public static VideoFilesFragment newInstance(String folder) {
        VideoFilesFragment fragment = new VideoFilesFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FOLDER, folder);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void showFileDialog(FileViewHolder holder) {
        String path = files[holder.getAdapterPosition()].getAbsolutePath();
        new AlertDialog.Builder(requireContext())
                .setTitle(files[holder.getAdapterPosition()].getName())
                .setPositiveButton(R.string.play, new PlayVideoListener(this, path))
                .setNegativeButton(R.string.delete, new DeleteFileClickListener(this, holder))
                .show();
    }
}
