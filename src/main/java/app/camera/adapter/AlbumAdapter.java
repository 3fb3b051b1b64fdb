package app.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.obvomex.coach.R;
import com.obvomex.coach.camera.model.Album;

import java.util.List;
import java.util.Map;

/**
 * The album list: one row per album path, with the album's newest photo, title and photo count.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    public Context context;
    public Map<String, Album> albums;
    public List<String> albumPaths;

    public AlbumAdapter(Context context, Map<String, Album> albums, List<String> albumPaths) {
        this.context = context;
        this.albums = albums;
        this.albumPaths = albumPaths;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        Album album = albums == null ? null : albums.get(albumPaths.get(position));
        if (album == null) {
            return;
        }
        String cover = album.getPhotos().isEmpty() ? "" : album.getPhotos().get(0).getImageUri();
        ImageLoader.getInstance().loadImage(context, R.drawable.ic_default_placeholder, cover, holder.cover);
        holder.title.setText(album.getTitle());
        holder.count.setText(String.valueOf(album.getPhotos().size()));
    }

    @Override
    public int getItemCount() {
        return albumPaths == null ? 0 : albumPaths.size();
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView count;

        public AlbumHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_album_cover);
            title = view.findViewById(R.id.tv_album_title);
            count = view.findViewById(R.id.tv_album_count);
        }
    }
}
