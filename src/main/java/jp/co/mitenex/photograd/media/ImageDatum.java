package jp.co.mitenex.photograd.media;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * アルバムに保存された画像1枚のレコードです．
 */
@DatabaseTable
public class ImageDatum {

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(columnName = "file_path")
    public String filePath;

    @DatabaseField(columnName = "creation_date")
    public Date creationDate;

    @DatabaseField
    public String caption = "";

    public ImageDatum() {
    }

    public ImageDatum(String filePath) {
        this.filePath = filePath;
        this.creationDate = new Date();
    }
}
