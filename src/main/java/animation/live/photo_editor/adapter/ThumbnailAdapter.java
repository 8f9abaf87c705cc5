/*
 * Adapts a list of PhotoItem entries into RecyclerView rows, each inflated from adapter_view.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to createHolder and
 * bind, and the row count follows the size of the list passed in.
 */
package animation.live.photo_editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import animation.live.photo_editor.R;
import animation.live.photo_editor.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter {
    List<PhotoItem> items = new ArrayList<>();
    private Context context;

    public ThumbnailAdapter(Context context, List<PhotoItem> items) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so getItemCount follows later changes made
        // to that list.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ThumbnailHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent root, so the view comes back unattached and RecyclerView
        // attaches it itself.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_view, null);
        return new ThumbnailHolder(v);
    }

    public void bind(ThumbnailHolder holder, final int position) {
        try {
            // The listener captures the position passed to this bind; when a holder is bound
            // again, the new listener replaces the old one.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("I_ADPOSTION" + position);
                }
            });

        } catch (Exception e) {

            Log.e("Error", e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns ThumbnailHolder instances.
        bind((ThumbnailHolder) viewHolder, i);
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder{
        // each holder keeps its own image, so bind puts the listener on the holder it binds
        ImageView imageView;
        private TextView textView;
        LinearLayout layout;
        public ThumbnailHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder here, so binding does not search the layout
            // again.
            imageView = itemView.findViewById(R.id.adapter_image);
            textView = itemView.findViewById(R.id.adapter_text);
            layout=itemView.findViewById(R.id.linround);
        }

    }
}
