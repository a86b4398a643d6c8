package jp.co.mitenex.photograd.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.inject.Inject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import jp.co.mibero.android.util.LogUtil;
import jp.co.mitenex.photograd.model.DatabaseHelper;

/**
 * アルバムの画像ファイルを保存・削除し，データベースをファイルに合わせます．
 */
public class PhotoStorage {

    private final Context mContext;

    @Inject
    public PhotoStorage(Context context) {
        mContext = context.getApplicationContext();
    }

    private File getPhotoDir() {
        return mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Writes the bitmap as a new JPEG and returns its absolute path. Without external storage, or
     * when writing fails, no file exists at the returned path.
     */
    public String save(Bitmap bmp) {
        File dir = getPhotoDir();
        if (dir == null) {
            return "";
        }
        File file = null;
        try {
            file = File.createTempFile("photograd-", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("JPEG compression failed");
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.d(PhotoStorage.class.getName(), "save failed: " + e);
            if (file != null) {
                file.delete();
            }
        }
        return file == null ? "" : file.getAbsolutePath();
    }

    public void delete(String filePath) {
        new File(filePath).delete();
    }

    /**
     * Drops the rows whose file is gone and adds a row, dated by the file, for each JPEG that has
     * none.
     */
    public void syncDB() {
        DatabaseHelper helper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        try {
            RuntimeExceptionDao<ImageDatum, Integer> dao = helper.getImageDataDao();
            Set<String> known = new HashSet<String>();
            for (ImageDatum datum : dao.queryForAll()) {
                if (datum.filePath == null || !new File(datum.filePath).exists()) {
                    dao.delete(datum);
                } else {
                    known.add(datum.filePath);
                }
            }
            File dir = getPhotoDir();
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (file.isFile() && path.endsWith(".jpg") && !known.contains(path)) {
                    ImageDatum datum = new ImageDatum(path);
                    datum.creationDate = new Date(file.lastModified());
                    dao.create(datum);
                }
            }
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
