package app.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.LayoutUtils;
import app.image.ImageLoader;
import common.media.picker.album.SelectItemListener2;

import com.obvomex.coach.R;
import com.obvomex.coach.camera.CameraManager;
import com.obvomex.coach.camera.model.PhotoItem;

import java.util.ArrayList;

/**
 * The photo grid: position 0 is the take-photo cell and photo i sits at position i + 1. In multi
 * mode each photo shows a check mark whose tap is passed to the item listener.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.GridHolder> {

    public Context context;
    public ArrayList<PhotoItem> photoItems;
    public String albumUri;
    public SelectItemListener2 itemListener;

    public PhotoGridAdapter(Context context, ArrayList<PhotoItem> photoItems, String albumUri) {
        this.context = context;
        this.photoItems = photoItems;
        this.albumUri = albumUri;
    }

    public ArrayList<PhotoItem> getPhotoItems() {
        return photoItems;
    }

    public void updatePhotos(ArrayList<PhotoItem> photoItems, String albumUri) {
        this.photoItems = photoItems;
        this.albumUri = albumUri;
        notifyDataSetChanged();
    }

    public void setItemListener(SelectItemListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false);
        view.getLayoutParams().width = view.getLayoutParams().height = LayoutUtils.getColumnWidth();
        return new GridHolder(view);
    }

    @Override
    public void onBindViewHolder(final GridHolder holder, int position) {
        if (position == 0) {
            holder.photo.setImageResource(R.drawable.icon_camera);
            holder.check.setVisibility(View.GONE);
            return;
        }
        final PhotoItem photoItem = photoItems.get(position - 1);
        ImageLoader.getInstance().loadImage(context, R.drawable.ic_default_placeholder, photoItem.getImageUri(), holder.photo);
        holder.check.setVisibility(CameraManager.getInst().isSupportMulti() ? View.VISIBLE : View.GONE);
        holder.check.setSelected(photoItem.isChecked());
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onPhotoToggle(photoItem, holder.getAdapterPosition() - 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoItems.size() + 1;
    }

    public static class GridHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public ImageView check;

        public GridHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.iv_grid_photo);
            check = view.findViewById(R.id.iv_check);
        }
    }
}
