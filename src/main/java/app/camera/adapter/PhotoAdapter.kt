/*
 * Shows a list of image items as thumbnails in a RecyclerView, each with a remove button. Each row
 * is inflated from item_photo, its holder keeps the two image views, and binding picks a source
 * path for the item and hands it to ImageLoader. A remove tap only reports the row's position to
 * the optional listener; the adapter never changes its own list.
 */
package app.camera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.obvomex.coach.R
import com.obvomex.coach.camera.model.ImageItem

class PhotoAdapter(private val dataSet: List<ImageItem>, val context: Context, private val listener: OnRemoveListener?) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PhotoViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_photo, viewGroup,false)
        return PhotoViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: PhotoViewHolder, position: Int) {
        // Prefer the asset id; fall back to the display path when it is empty
        val path = dataSet[position].assetId
        val imagePath = if (path.isEmpty()) {
            dataSet[position].displayPath
        } else {
            path
        }
        ImageLoader.getInstance().loadRounded(context, R.drawable.ic_default_placeholder, imagePath, viewHolder.photo, 20)

        // The click reports the position captured when this row was bound. With a null listener
        // the tap does nothing.
        viewHolder.remove.setOnClickListener {
            listener?.onRemove(position)
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    interface OnRemoveListener {
        fun onRemove(position: Int)
    }

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.iv_photo)
        val remove: ImageView = view.findViewById(R.id.iv_remove)
    }
}
