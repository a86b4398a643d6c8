package jp.co.torbera.mplace.coudec.notice.entity;

/**
 * Coudec通知機能のコールバックインタフェース.
 */
public interface CoudecNoticeInterface {

    /**
     * APIクライアントに通知データを渡すためのメソッド.
     * データ取得後にこのメソッドがコールバックされます.
     * <p/>
     * 通知情報をView表示する場合に使用します.
     *
     * @param noticeData 通知データエンティティ
     */
    void recieveNoticeData(NoticeData noticeData);
}
