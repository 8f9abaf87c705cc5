/*
 * Lists the image files of the app directory in a horizontal thumbnail strip, rendered by an
 * adapter from one list that the activity shares with it. A tap on a thumbnail records that photo
 * as chosen and loads it into the crop view. The crop button cuts the chosen photo and saves the
 * cut as a new JPEG in the same directory, then appends it to the strip. The delete button removes
 * the chosen file and its thumbnail. Failures from loading, cropping or saving surface as toasts.
 */
package animation.live.photo_editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import animation.live.photo_editor.adapter.ThumbnailAdapter;
import animation.live.photo_editor.cropview.CropBuilder;
import animation.live.photo_editor.cropview.CropImageView;
import animation.live.photo_editor.cropview.LoadRequestBuilder;
import animation.live.photo_editor.cropview.SaveBuilder;
import animation.live.photo_editor.cropview.callback.CropCallback;
import animation.live.photo_editor.cropview.callback.CropResultCallback;
import animation.live.photo_editor.cropview.callback.SaveResultCallback;
import animation.live.photo_editor.model.PhotoItem;
import animation.live.photo_editor.util.Config;
import animation.live.photo_editor.util.MediaRefresher;
import animation.live.photo_editor.util.RecyclerClickListener;

/**
 * The launcher screen: the photos of Config.appDirectory as a thumbnail strip, the chosen one in
 * the crop view, and buttons to crop it into a new photo or to delete it.
 */
public class MainActivity extends Activity implements RecyclerClickListener.OnItemClickListener {
    /**
     * The same list object is handed to the adapter, so strip positions are indices here, and
     * every change below must be followed by a matching notify call.
     */
    private final List<PhotoItem> photos = new ArrayList<>();
    private ThumbnailAdapter adapter;
    private CropImageView cropView;
    private MediaRefresher mediaRefresher;
    /**
     * Null until a thumbnail is tapped and again after a delete; crop and delete both read it.
     */
    private PhotoItem chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cropView = findViewById(R.id.crop_view);
        mediaRefresher = new MediaRefresher(this);
        File directory = new File(Config.appDirectory);
        // Creates the folder on first run, so the listing below has a directory to read.
        directory.mkdirs();
        File[] files = directory.listFiles();
        // Sorting by path keeps the strip order stable, so a.jpg comes before b.jpg.
        Arrays.sort(files);
        for (File file : files) {
            // Subfolders are skipped; only plain files become thumbnails.
            if (file.isFile()) {
                photos.add(new PhotoItem(file.getPath()));
            }
        }
        adapter = new ThumbnailAdapter(this, photos);
        RecyclerView strip = findViewById(R.id.thumbnails);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        // Routes taps on the strip's items to onItemClick with the tapped position.
        strip.addOnItemTouchListener(new RecyclerClickListener(this, this));
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes photos directly, because the adapter renders this same list.
        chosen = photos.get(position);
        // A scale of 0.8 centres a frame over 80% of each side; for a 512x1024 decode the frame is
        // (51.2, 102.4, 460.8, 921.6).
        new LoadRequestBuilder(cropView, Uri.fromFile(new File(chosen.getPath())))
                .setInitialFrameScale(0.8f)
                .start(new CropResultCallback() {
                    // The view already shows the photo and animates its frame, so nothing more is
                    // needed here.
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }
                });
    }

    public void crop(View button) {
        // With nothing chosen a null source goes on; the crop view turns it into a "No photo
        // chosen" error, which is toasted, and nothing is written.
        Uri source = chosen == null ? null : Uri.fromFile(new File(chosen.getPath()));
        new CropBuilder(cropView, source).crop(new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {
                save(cropped);
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    private void save(Bitmap cropped) {
        // Millisecond timestamps name each cut, and the ".jpg" ending matches the JPEG format set
        // below; the file lands in the listed folder, so it also shows on the next launch.
        final File file = new File(Config.appDirectory, "crop_" + System.currentTimeMillis() + ".jpg");
        new SaveBuilder(cropView, cropped)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setCompressQuality(Config.compressQuality)
                .start(Uri.fromFile(file), new SaveResultCallback() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // Registers the new file with the media store, passing the running SDK
                        // level, which picks how the refresh is done.
                        mediaRefresher.refreshMedia(file.getPath(), Build.VERSION.SDK_INT);
                        photos.add(new PhotoItem(file.getPath()));
                        // The cut is appended at the end, so the inserted position is the last
                        // index.
                        adapter.notifyItemInserted(photos.size() - 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }
                });
    }

    public void delete(View button) {
        // Nothing is chosen, so there is nothing to delete.
        if (chosen == null) {
            return;
        }
        // Removes the chosen photo's file from disk.
        mediaRefresher.deleteImages(new File(chosen.getPath()));
        // PhotoItem keeps Object equality, so this finds the very instance stored at tap time; the
        // index must be read before removal so the notify call gets the old position.
        int position = photos.indexOf(chosen);
        photos.remove(position);
        adapter.notifyItemRemoved(position);
        // Clearing the choice and the image keeps a later crop or delete from acting on the
        // removed photo.
        chosen = null;
        cropView.setImageDrawable(null);
    }

    private void showError(Throwable e) {
        // Shows the exception's message, such as "No photo chosen".
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
