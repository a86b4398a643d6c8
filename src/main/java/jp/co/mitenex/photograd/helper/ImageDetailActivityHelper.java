/*
 * Performs delete, update and share actions on one stored photo. Delete and update each run their
 * DAO call inside an ORMLite transaction, and failures are printed and shown as a short toast
 * instead of being thrown. Delete removes the image file through PhotoStorage only after the
 * transaction returns, so a database failure leaves the file in place. Sharing sends the file as a
 * file URI together with caption text through a chooser.
 */
package jp.co.mitenex.photograd.helper;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.inject.Inject;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import jp.co.mitenex.photograd.media.ImageDatum;
import jp.co.mitenex.photograd.media.PhotoStorage;
import jp.co.mitenex.photograd.model.DatabaseHelper;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ImageDetailActivityHelper extends AbstractActivityHelper {
    /**
     * Request code for the share chooser started in sharePhoto.
     */
    static final int SHARE_CODE = 6000;
    @Inject
    PhotoStorage mStorage;

    public void deletePhoto(final DatabaseHelper helper, final ImageDatum datum) {
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    helper.getImageDataDao().delete(datum);
                    return null;
                }
            });
            // Reached only when the transaction did not throw SQLException, so the file outlives a
            // failed database delete.
            mStorage.delete(datum.filePath);

        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "DELETE FAILED", Toast.LENGTH_SHORT).show();
        }
    }

    public void updatePhoto(final DatabaseHelper helper, final ImageDatum datum) {
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    helper.getImageDataDao().update(datum);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "UPDATE FAILED", Toast.LENGTH_SHORT).show();
        }
    }

    public void sharePhoto(ImageDatum datum) {
        Intent i = new Intent(Intent.ACTION_SEND);
        String uri = "file://" + datum.filePath;
        i.setType("image/jpeg");
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        // Caption followed by the hashtag; by Java string concatenation a null caption yields
        // "null #Photograd".
        i.putExtra(Intent.EXTRA_TEXT, datum.caption + " #Photograd");

        getActivity().startActivityForResult(Intent.createChooser(i, "Share image using"), SHARE_CODE);
    }
}
