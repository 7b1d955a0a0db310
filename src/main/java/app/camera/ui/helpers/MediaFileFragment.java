package app.camera.ui.helpers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavio.adimov.camera.R;

import java.io.File;

/**
 * Lists the files of one folder whose names end in the extension; a click on a file opens its
 * dialog.
 */
public abstract class MediaFileFragment extends androidx.fragment.app.Fragment {
    public static final String ARG_FOLDER = "play_url";

    public File[] files = new File[0];
    public RecyclerView recycler;
    public String extension;

    public MediaFileFragment(String extension) {
        this.extension = extension;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recycler = (RecyclerView) inflater.inflate(R.layout.fragment_media_files, container, false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(new FileAdapter());
        loadFiles();
        return recycler;
    }

    public void loadFiles() {
        File[] found = new File(requireArguments().getString(ARG_FOLDER)).listFiles(new ExtensionFileFilter(this));
        files = found != null ? found : new File[0];
        if (recycler != null && recycler.getAdapter() != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows what can be done with the file of the row.
     */
    public abstract void showFileDialog(FileViewHolder holder);

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameText;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.fileName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            showFileDialog(this);
        }
    }

    public class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_file_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            holder.nameText.setText(files[position].getName());
        }

        @Override
        public int getItemCount() {
            return files.length;
        }
    }
}
