package com.brisatix.backupdrive.ui.custom;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brisatix.backupdrive.objects.BackupListPhotoBackupInfo;

import java.io.File;
import java.util.List;

/**
 * Album thumbnail slideshow: shows the image at index and, while the flag is set, moves on to the
 * album's next image (back to the first after the last) every few seconds. An index outside the
 * list throws IndexOutOfBoundsException.
 */
public class AnimateImageView {

    private static final long IMAGE_DURATION_MILLIS = 3000;

    public void animate(final Activity activity, final ImageView imageView,
                        final List<BackupListPhotoBackupInfo> images, final int index, final boolean forever) {

        Glide.with(activity).load(new File(images.get(index).getFilePath())).centerCrop().override(256, 256)
                .into(imageView);

        if (forever) {
            // A view that has left the window keeps posted actions unrun, which ends its slideshow.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!images.isEmpty()) {
                        animate(activity, imageView, images, (index + 1) % images.size(), true);
                    }
                }
            }, IMAGE_DURATION_MILLIS);
        }
    }
}
