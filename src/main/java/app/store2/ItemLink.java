package app.store2;

/**
 * Link between a store id and a tag id
 */
public final class ItemLink {

    public long sid;

    public String tid;

    /**
     * No validation: sid and tid are stored exactly as passed.
     */
    public ItemLink(long sid, String tid) {
        this.sid = sid;
        this.tid = tid;
    }
}
