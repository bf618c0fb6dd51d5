/*
 * Reads and writes three tables, store, store_tag and store_tag_ref, returning RxJava Completable,
 * Single and Maybe values whose SQL runs only when subscribed. Writes go through the inserter and
 * deleter objects built in the constructor, and each write runs in its own transaction. The three
 * store reads share one shape. A first cursor pass collects each non-null _sid into a map of empty
 * lists, attachTags fills those lists from store_tag joined through store_tag_ref, and a second
 * pass builds one OfferResult per row from the Store columns plus that row's list. getStoreTags
 * reads store_tag alone.
 */
package app.store2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * Each public method builds its query or picks its statement object when it is called. The
 * database is touched only inside the returned Callable, so nothing happens until a subscriber
 * arrives.
 */
public final class StoreDaoImpl implements StoreDao {

    /**
     * Used by every method for transactions and queries, and passed to each inserter and deleter,
     * so all of them act on the same database.
     */
    public final RoomDatabase __db;

    /**
     * Binds each Store into the 35-column insert that insertStores runs; this one instance serves
     * every call.
     */
    public final StoreInserter __insertionAdapterOfStore;

    /**
     * Binds OfferEntry values into store_tag for insertStoreTags.
     */
    public final StoreTagInserter __insertionAdapterOfOfferEntry;

    /**
     * Binds ItemLink values into store_tag_ref, the junction table that attachTags and
     * getStoresByTags join through.
     */
    public final StoreTagRefInserter __insertionAdapterOfItemLink;

    /**
     * Wraps DELETE FROM store; its compiled statement is acquired and released around each
     * clearStores run.
     */
    public final StoreDeleter __preparedStmtOfClearStores;

    /**
     * Wraps DELETE FROM store_tag for clearStoreTags.
     */
    public final StoreTagDeleter __preparedStmtOfClearStoreTags;

    /**
     * Wraps DELETE FROM store_tag_ref for clearStoreTagRefs.
     */
    public final StoreTagRefDeleter __preparedStmtOfClearStoreTagRefs;

    /**
     * Builds every inserter and deleter once against db. The fields are final, so the same objects
     * serve every later call on this instance.
     */
    public StoreDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfStore = new StoreInserter(__db);
        this.__insertionAdapterOfOfferEntry = new StoreTagInserter(__db);
        this.__insertionAdapterOfItemLink = new StoreTagRefInserter(__db);
        this.__preparedStmtOfClearStores = new StoreDeleter(__db);
        this.__preparedStmtOfClearStoreTags = new StoreTagDeleter(__db);
        this.__preparedStmtOfClearStoreTagRefs = new StoreTagRefDeleter(__db);
    }

    /**
     * The Callable runs the insert each time the Completable is subscribed. Subscribing twice
     * inserts the list twice, and with INSERT OR ABORT the second run can fail on a constraint
     * conflict and leave nothing from that run.
     */
    @Override
    public Completable insertStores(final List<Store> stores) {
        // The insert runs between beginTransaction() and __db.endTransaction(); if any row fails, setTransactionSuccessful() is never
        // reached and the whole batch is not kept, so a list is stored whole or not at all.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // insert walks the list, binding each element through StoreInserter.bind and
                    // executing the shared statement once per element. An empty list writes
                    // nothing and still commits.
                    __insertionAdapterOfStore.insert(stores);
                    __db.setTransactionSuccessful();
                    // Completable ignores the Callable's value, so null is returned from this
                    // Callable<Void>.
                    return null;
                } finally {
                    // Runs on both success and failure so the transaction opened by beginTransaction() is
                    // always closed, even when the insert throws.
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Same pattern as insertStores, applied to store_tag: one transaction per subscription, and
     * either every OfferEntry in the list is kept or none is.
     */
    @Override
    public Completable insertStoreTags(final List<OfferEntry> tags) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // Each element is bound by StoreTagInserter into the (_tid, tnm) columns.
                    __insertionAdapterOfOfferEntry.insert(tags);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Same pattern for store_tag_ref. The links written here are the rows attachTags joins on, so
     * a store shows tags in the read methods only after its links are inserted.
     */
    @Override
    public Completable insertStoreTagRefs(final List<ItemLink> refs) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfItemLink.insert(refs);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable clearStores() {
        // Built the same way as insertStores, and the same transaction pattern applies: the
        // DELETE is kept only if setTransactionSuccessful() is reached.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The statement is taken from the deleter before the transaction opens and must be
                // handed back with release() in the finally block, or later clears can't reuse it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearStores.acquire();
                __db.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of deleted rows, which is discarded
                    // here. Deleting from an empty table succeeds with a count of 0.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    // Released after the transaction ends, so release happens even when the delete
                    // throws.
                    __preparedStmtOfClearStores.release(_stmt);
                }
            }
        });
    }

    /**
     * Clears store_tag the same way. store_tag_ref rows are left as they are, and attachTags finds
     * no tag for them because it uses an INNER JOIN on store_tag.
     */
    @Override
    public Completable clearStoreTags() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Taken from the shared StoreTagDeleter; it must be handed back by the release
                // call in the finally block so later calls can reuse it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearStoreTags.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClearStoreTags.release(_stmt);
                }
            }
        });
    }

    /**
     * Clears store_tag_ref. Afterwards attachTags matches no rows, so every store read returns
     * empty offer lists, while store and store_tag keep their rows.
     */
    @Override
    public Completable clearStoreTagRefs() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearStoreTagRefs.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClearStoreTagRefs.release(_stmt);
                }
            }
        });
    }

    /**
     * Returns every store row paired with its tags. An empty table yields an empty list rather
     * than null, which matters because a Single cannot emit null.
     */
    @Override
    public Single<List<OfferResult>> getStores() {
        final String _sql = "SELECT * FROM store";
        // Acquired from Room's query pool with zero arguments when getStores is called, not on
        // subscribe; the finalize method below returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<OfferResult>>() {
            @Override
            public List<OfferResult> call() throws Exception {
                // Opening a transaction before the query means the store rows and the tag rows
                // that attachTags reads come from the same database state.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true);
                    try {
                        // Indexes are looked up by column name, so a missing column throws
                        // IllegalArgumentException here before any row is read. The physical
                        // column order of the table does not matter to the code below.
                        final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "_sid");
                        final int _cursorIndexOfLid = CursorUtil.getColumnIndexOrThrow(_cursor, "lid");
                        final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
                        final int _cursorIndexOfNm = CursorUtil.getColumnIndexOrThrow(_cursor, "nm");
                        final int _cursorIndexOfDnm = CursorUtil.getColumnIndexOrThrow(_cursor, "dnm");
                        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                        final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
                        final int _cursorIndexOfTul = CursorUtil.getColumnIndexOrThrow(_cursor, "tul");
                        final int _cursorIndexOfIul = CursorUtil.getColumnIndexOrThrow(_cursor, "iul");
                        final int _cursorIndexOfAl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "al1");
                        final int _cursorIndexOfAl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "al2");
                        final int _cursorIndexOfAl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "al3");
                        final int _cursorIndexOfAl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "al4");
                        final int _cursorIndexOfStr = CursorUtil.getColumnIndexOrThrow(_cursor, "str");
                        final int _cursorIndexOfPce = CursorUtil.getColumnIndexOrThrow(_cursor, "pce");
                        final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
                        final int _cursorIndexOfStt = CursorUtil.getColumnIndexOrThrow(_cursor, "stt");
                        final int _cursorIndexOfCty = CursorUtil.getColumnIndexOrThrow(_cursor, "cty");
                        final int _cursorIndexOfSul = CursorUtil.getColumnIndexOrThrow(_cursor, "sul");
                        final int _cursorIndexOfDes = CursorUtil.getColumnIndexOrThrow(_cursor, "des");
                        final int _cursorIndexOfCtno = CursorUtil.getColumnIndexOrThrow(_cursor, "ctno");
                        final int _cursorIndexOfSt = CursorUtil.getColumnIndexOrThrow(_cursor, "st");
                        final int _cursorIndexOfOphrs = CursorUtil.getColumnIndexOrThrow(_cursor, "ophrs");
                        final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
                        final int _cursorIndexOfNs = CursorUtil.getColumnIndexOrThrow(_cursor, "ns");
                        final int _cursorIndexOfCfv1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv1");
                        final int _cursorIndexOfCfv2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv2");
                        final int _cursorIndexOfCfv3 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv3");
                        final int _cursorIndexOfCfv4 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv4");
                        final int _cursorIndexOfCfv5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv5");
                        final int _cursorIndexOfCfv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv6");
                        final int _cursorIndexOfCfv7 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv7");
                        final int _cursorIndexOfCfv8 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv8");
                        final int _cursorIndexOfCfv9 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv9");
                        final int _cursorIndexOfCfv10 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv10");
                        // Keyed by _sid. Each list starts empty here, is filled in place by
                        // attachTags, and is then handed to the OfferResult built for that row.
                        final HashMap<Long, ArrayList<OfferEntry>> _collectionTags =
                                new HashMap<Long, ArrayList<OfferEntry>>();
                        // This first pass only gathers keys. A _sid seen on several rows still
                        // maps to one list, and rows with a NULL _sid get no entry at all.
                        while (_cursor.moveToNext()) {
                            if (!_cursor.isNull(_cursorIndexOfSid)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfSid);
                                ArrayList<OfferEntry> _tmpTagsCollection = _collectionTags.get(_tmpKey);
                                if (_tmpTagsCollection == null) {
                                    _tmpTagsCollection = new ArrayList<OfferEntry>();
                                    _collectionTags.put(_tmpKey, _tmpTagsCollection);
                                }
                            }
                        }
                        // Rewinds to before the first row, so the second loop's first moveToNext
                        // lands on row 0 again.
                        _cursor.moveToPosition(-1);
                        // Fills every list in the map in place. The map and its list objects stay
                        // the same, so the lookups in the second pass see the filled lists.
                        attachTags(_collectionTags);
                        // Sized to the cursor's row count, because the second pass adds exactly
                        // one OfferResult per row.
                        final List<OfferResult> _result = new ArrayList<OfferResult>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final OfferResult _item;
                            final Store _tmpStore;
                            // The Store stays null only when every one of the 35 columns is NULL;
                            // a row with any non-null column builds a Store.
                            if (_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLid) && _cursor.isNull(_cursorIndexOfCd) && _cursor.isNull(_cursorIndexOfNm) && _cursor.isNull(_cursorIndexOfDnm) && _cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfTul) && _cursor.isNull(_cursorIndexOfIul) && _cursor.isNull(_cursorIndexOfAl1) && _cursor.isNull(_cursorIndexOfAl2) && _cursor.isNull(_cursorIndexOfAl3) && _cursor.isNull(_cursorIndexOfAl4) && _cursor.isNull(_cursorIndexOfStr) && _cursor.isNull(_cursorIndexOfPce) && _cursor.isNull(_cursorIndexOfCt) && _cursor.isNull(_cursorIndexOfStt) && _cursor.isNull(_cursorIndexOfCty) && _cursor.isNull(_cursorIndexOfSul) && _cursor.isNull(_cursorIndexOfDes) && _cursor.isNull(_cursorIndexOfCtno) && _cursor.isNull(_cursorIndexOfSt) && _cursor.isNull(_cursorIndexOfOphrs) && _cursor.isNull(_cursorIndexOfFid) && _cursor.isNull(_cursorIndexOfNs) && _cursor.isNull(_cursorIndexOfCfv1) && _cursor.isNull(_cursorIndexOfCfv2) && _cursor.isNull(_cursorIndexOfCfv3) && _cursor.isNull(_cursorIndexOfCfv4) && _cursor.isNull(_cursorIndexOfCfv5) && _cursor.isNull(_cursorIndexOfCfv6) && _cursor.isNull(_cursorIndexOfCfv7) && _cursor.isNull(_cursorIndexOfCfv8) && _cursor.isNull(_cursorIndexOfCfv9) && _cursor.isNull(_cursorIndexOfCfv10)) {
                                _tmpStore = null;
                            } else {
                                // _sid, lat, lon and ns are read as primitives with no null check.
                                // Only the String columns turn NULL into null.
                                final long _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                                final String _tmpLid;
                                if (_cursor.isNull(_cursorIndexOfLid)) {
                                    _tmpLid = null;
                                } else {
                                    _tmpLid = _cursor.getString(_cursorIndexOfLid);
                                }
                                final String _tmpCd;
                                if (_cursor.isNull(_cursorIndexOfCd)) {
                                    _tmpCd = null;
                                } else {
                                    _tmpCd = _cursor.getString(_cursorIndexOfCd);
                                }
                                final String _tmpNm;
                                if (_cursor.isNull(_cursorIndexOfNm)) {
                                    _tmpNm = null;
                                } else {
                                    _tmpNm = _cursor.getString(_cursorIndexOfNm);
                                }
                                final String _tmpDnm;
                                if (_cursor.isNull(_cursorIndexOfDnm)) {
                                    _tmpDnm = null;
                                } else {
                                    _tmpDnm = _cursor.getString(_cursorIndexOfDnm);
                                }
                                final double _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                                final double _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                                final String _tmpTul;
                                if (_cursor.isNull(_cursorIndexOfTul)) {
                                    _tmpTul = null;
                                } else {
                                    _tmpTul = _cursor.getString(_cursorIndexOfTul);
                                }
                                final String _tmpIul;
                                if (_cursor.isNull(_cursorIndexOfIul)) {
                                    _tmpIul = null;
                                } else {
                                    _tmpIul = _cursor.getString(_cursorIndexOfIul);
                                }
                                final String _tmpAl1;
                                if (_cursor.isNull(_cursorIndexOfAl1)) {
                                    _tmpAl1 = null;
                                } else {
                                    _tmpAl1 = _cursor.getString(_cursorIndexOfAl1);
                                }
                                final String _tmpAl2;
                                if (_cursor.isNull(_cursorIndexOfAl2)) {
                                    _tmpAl2 = null;
                                } else {
                                    _tmpAl2 = _cursor.getString(_cursorIndexOfAl2);
                                }
                                final String _tmpAl3;
                                if (_cursor.isNull(_cursorIndexOfAl3)) {
                                    _tmpAl3 = null;
                                } else {
                                    _tmpAl3 = _cursor.getString(_cursorIndexOfAl3);
                                }
                                final String _tmpAl4;
                                if (_cursor.isNull(_cursorIndexOfAl4)) {
                                    _tmpAl4 = null;
                                } else {
                                    _tmpAl4 = _cursor.getString(_cursorIndexOfAl4);
                                }
                                final String _tmpStr;
                                if (_cursor.isNull(_cursorIndexOfStr)) {
                                    _tmpStr = null;
                                } else {
                                    _tmpStr = _cursor.getString(_cursorIndexOfStr);
                                }
                                final String _tmpPce;
                                if (_cursor.isNull(_cursorIndexOfPce)) {
                                    _tmpPce = null;
                                } else {
                                    _tmpPce = _cursor.getString(_cursorIndexOfPce);
                                }
                                final String _tmpCt;
                                if (_cursor.isNull(_cursorIndexOfCt)) {
                                    _tmpCt = null;
                                } else {
                                    _tmpCt = _cursor.getString(_cursorIndexOfCt);
                                }
                                final String _tmpStt;
                                if (_cursor.isNull(_cursorIndexOfStt)) {
                                    _tmpStt = null;
                                } else {
                                    _tmpStt = _cursor.getString(_cursorIndexOfStt);
                                }
                                final String _tmpCty;
                                if (_cursor.isNull(_cursorIndexOfCty)) {
                                    _tmpCty = null;
                                } else {
                                    _tmpCty = _cursor.getString(_cursorIndexOfCty);
                                }
                                final String _tmpSul;
                                if (_cursor.isNull(_cursorIndexOfSul)) {
                                    _tmpSul = null;
                                } else {
                                    _tmpSul = _cursor.getString(_cursorIndexOfSul);
                                }
                                final String _tmpDes;
                                if (_cursor.isNull(_cursorIndexOfDes)) {
                                    _tmpDes = null;
                                } else {
                                    _tmpDes = _cursor.getString(_cursorIndexOfDes);
                                }
                                final String _tmpCtno;
                                if (_cursor.isNull(_cursorIndexOfCtno)) {
                                    _tmpCtno = null;
                                } else {
                                    _tmpCtno = _cursor.getString(_cursorIndexOfCtno);
                                }
                                final String _tmpSt;
                                if (_cursor.isNull(_cursorIndexOfSt)) {
                                    _tmpSt = null;
                                } else {
                                    _tmpSt = _cursor.getString(_cursorIndexOfSt);
                                }
                                final String _tmpOphrs;
                                if (_cursor.isNull(_cursorIndexOfOphrs)) {
                                    _tmpOphrs = null;
                                } else {
                                    _tmpOphrs = _cursor.getString(_cursorIndexOfOphrs);
                                }
                                final String _tmpFid;
                                if (_cursor.isNull(_cursorIndexOfFid)) {
                                    _tmpFid = null;
                                } else {
                                    _tmpFid = _cursor.getString(_cursorIndexOfFid);
                                }
                                final boolean _tmpNs;
                                final int _tmp;
                                // ns is stored as an integer and any non-zero value means true: 1
                                // or 2 give true, 0 gives false.
                                _tmp = _cursor.getInt(_cursorIndexOfNs);
                                _tmpNs = _tmp != 0;
                                final String _tmpCfv1;
                                if (_cursor.isNull(_cursorIndexOfCfv1)) {
                                    _tmpCfv1 = null;
                                } else {
                                    _tmpCfv1 = _cursor.getString(_cursorIndexOfCfv1);
                                }
                                final String _tmpCfv2;
                                if (_cursor.isNull(_cursorIndexOfCfv2)) {
                                    _tmpCfv2 = null;
                                } else {
                                    _tmpCfv2 = _cursor.getString(_cursorIndexOfCfv2);
                                }
                                final String _tmpCfv3;
                                if (_cursor.isNull(_cursorIndexOfCfv3)) {
                                    _tmpCfv3 = null;
                                } else {
                                    _tmpCfv3 = _cursor.getString(_cursorIndexOfCfv3);
                                }
                                final String _tmpCfv4;
                                if (_cursor.isNull(_cursorIndexOfCfv4)) {
                                    _tmpCfv4 = null;
                                } else {
                                    _tmpCfv4 = _cursor.getString(_cursorIndexOfCfv4);
                                }
                                final String _tmpCfv5;
                                if (_cursor.isNull(_cursorIndexOfCfv5)) {
                                    _tmpCfv5 = null;
                                } else {
                                    _tmpCfv5 = _cursor.getString(_cursorIndexOfCfv5);
                                }
                                final String _tmpCfv6;
                                if (_cursor.isNull(_cursorIndexOfCfv6)) {
                                    _tmpCfv6 = null;
                                } else {
                                    _tmpCfv6 = _cursor.getString(_cursorIndexOfCfv6);
                                }
                                final String _tmpCfv7;
                                if (_cursor.isNull(_cursorIndexOfCfv7)) {
                                    _tmpCfv7 = null;
                                } else {
                                    _tmpCfv7 = _cursor.getString(_cursorIndexOfCfv7);
                                }
                                final String _tmpCfv8;
                                if (_cursor.isNull(_cursorIndexOfCfv8)) {
                                    _tmpCfv8 = null;
                                } else {
                                    _tmpCfv8 = _cursor.getString(_cursorIndexOfCfv8);
                                }
                                final String _tmpCfv9;
                                if (_cursor.isNull(_cursorIndexOfCfv9)) {
                                    _tmpCfv9 = null;
                                } else {
                                    _tmpCfv9 = _cursor.getString(_cursorIndexOfCfv9);
                                }
                                final String _tmpCfv10;
                                if (_cursor.isNull(_cursorIndexOfCfv10)) {
                                    _tmpCfv10 = null;
                                } else {
                                    _tmpCfv10 = _cursor.getString(_cursorIndexOfCfv10);
                                }
                                // Arguments follow the same order as the column lookups above.
                                // Swapping two String arguments would still compile but would put
                                // values into the wrong fields.
                                _tmpStore = new Store(_tmpSid, _tmpLid, _tmpCd, _tmpNm, _tmpDnm, _tmpLat, _tmpLon, _tmpTul, _tmpIul, _tmpAl1, _tmpAl2, _tmpAl3, _tmpAl4, _tmpStr, _tmpPce, _tmpCt, _tmpStt, _tmpCty, _tmpSul, _tmpDes, _tmpCtno, _tmpSt, _tmpOphrs, _tmpFid, _tmpNs, _tmpCfv1, _tmpCfv2, _tmpCfv3, _tmpCfv4, _tmpCfv5, _tmpCfv6, _tmpCfv7, _tmpCfv8, _tmpCfv9, _tmpCfv10);
                            }
                            ArrayList<OfferEntry> _tmpTagsCollection_1;
                            // The list is fetched again by _sid. A row with a NULL _sid gets a
                            // fresh empty list, so offers is never null.
                            if (!_cursor.isNull(_cursorIndexOfSid)) {
                                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfSid);
                                _tmpTagsCollection_1 = _collectionTags.get(_tmpKey_1);
                            } else {
                                _tmpTagsCollection_1 = null;
                            }
                            if (_tmpTagsCollection_1 == null) {
                                _tmpTagsCollection_1 = new ArrayList<OfferEntry>();
                            }
                            // Filled through the public fields store and offers. Rows that share a
                            // _sid also share the same list object from the map.
                            _item = new OfferResult();
                            _item.store = _tmpStore;
                            _item.offers = _tmpTagsCollection_1;
                            _result.add(_item);
                        }
                        // Reached only after every row is built. An exception in the loop skips
                        // this line, and endTransaction then ends the transaction without marking
                        // it successful.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // Closed before endTransaction() runs, so the cursor never outlives the
                        // transaction it was read in.
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Runs when the garbage collector finalizes this Callable and returns the query to
            // Room's pool. Until then, every subscription reuses the same query object.
            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns each store linked to at least one id in tagIds, as one OfferResult per store. Its
     * offers list holds all of that store's tags, not only the tags that matched.
     */
    @Override
    public Single<List<OfferResult>> getStoresByTags(List<String> tagIds) {
        // The subquery picks each _sid that has a store_tag_ref row whose _tid is in the list. The
        // LEFT JOINs add store_tag columns, and GROUP BY store._sid collapses a store with several
        // links into one row.
        final StringBuilder _stringBuilder = new StringBuilder("SELECT store.*, store_tag.* FROM store LEFT JOIN store_tag_ref     ON store_tag_ref._sid = store._sid LEFT JOIN store_tag     ON store_tag_ref._tid = store_tag._tid WHERE store._sid IN (    SELECT DISTINCT _sid    FROM store_tag_ref    WHERE _tid IN (");
        final int _inputSize = tagIds.size();
        // Appends one placeholder per tag, separated by commas: three ids give IN (?,?,?), and an
        // empty list gives IN () with no arguments.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") )  GROUP BY store._sid");
        final String _sql = _stringBuilder.toString();
        // Equals the number of placeholders just appended, since the fixed SQL text has none of
        // its own.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Binding starts at index 1 and follows the list's iteration order, so the i-th tag fills
        // the i-th placeholder. A null element binds SQL NULL, which an IN test never matches.
        int _argIndex = 1;
        for (String _item : tagIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Values are bound when getStoresByTags is called, so changing tagIds afterwards does not
        // change the query that a later subscription runs.
        return Single.fromCallable(new Callable<List<OfferResult>>() {
            @Override
            public List<OfferResult> call() throws Exception {
                // Unlike getStores, no transaction wraps this call, so the main query and the
                // attachTags query run as separate statements.
                final Cursor _cursor = DBUtil.query(__db, _statement, true);
                try {
                    // The same 35 store columns as getStores. The joined store_tag columns are in
                    // the cursor, but no index is taken for them and they are never read.
                    final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "_sid");
                    final int _cursorIndexOfLid = CursorUtil.getColumnIndexOrThrow(_cursor, "lid");
                    final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
                    final int _cursorIndexOfNm = CursorUtil.getColumnIndexOrThrow(_cursor, "nm");
                    final int _cursorIndexOfDnm = CursorUtil.getColumnIndexOrThrow(_cursor, "dnm");
                    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                    final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
                    final int _cursorIndexOfTul = CursorUtil.getColumnIndexOrThrow(_cursor, "tul");
                    final int _cursorIndexOfIul = CursorUtil.getColumnIndexOrThrow(_cursor, "iul");
                    final int _cursorIndexOfAl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "al1");
                    final int _cursorIndexOfAl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "al2");
                    final int _cursorIndexOfAl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "al3");
                    final int _cursorIndexOfAl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "al4");
                    final int _cursorIndexOfStr = CursorUtil.getColumnIndexOrThrow(_cursor, "str");
                    final int _cursorIndexOfPce = CursorUtil.getColumnIndexOrThrow(_cursor, "pce");
                    final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
                    final int _cursorIndexOfStt = CursorUtil.getColumnIndexOrThrow(_cursor, "stt");
                    final int _cursorIndexOfCty = CursorUtil.getColumnIndexOrThrow(_cursor, "cty");
                    final int _cursorIndexOfSul = CursorUtil.getColumnIndexOrThrow(_cursor, "sul");
                    final int _cursorIndexOfDes = CursorUtil.getColumnIndexOrThrow(_cursor, "des");
                    final int _cursorIndexOfCtno = CursorUtil.getColumnIndexOrThrow(_cursor, "ctno");
                    final int _cursorIndexOfSt = CursorUtil.getColumnIndexOrThrow(_cursor, "st");
                    final int _cursorIndexOfOphrs = CursorUtil.getColumnIndexOrThrow(_cursor, "ophrs");
                    final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
                    final int _cursorIndexOfNs = CursorUtil.getColumnIndexOrThrow(_cursor, "ns");
                    final int _cursorIndexOfCfv1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv1");
                    final int _cursorIndexOfCfv2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv2");
                    final int _cursorIndexOfCfv3 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv3");
                    final int _cursorIndexOfCfv4 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv4");
                    final int _cursorIndexOfCfv5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv5");
                    final int _cursorIndexOfCfv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv6");
                    final int _cursorIndexOfCfv7 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv7");
                    final int _cursorIndexOfCfv8 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv8");
                    final int _cursorIndexOfCfv9 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv9");
                    final int _cursorIndexOfCfv10 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv10");
                    // Keyed by store _sid. Because GROUP BY leaves one row per store, each key
                    // here comes from exactly one row.
                    final HashMap<Long, ArrayList<OfferEntry>> _collectionTags =
                            new HashMap<Long, ArrayList<OfferEntry>>();
                    // The first pass gathers the matched stores' keys for the single attachTags
                    // query.
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfSid)) {
                            final Long _tmpKey = _cursor.getLong(_cursorIndexOfSid);
                            ArrayList<OfferEntry> _tmpTagsCollection = _collectionTags.get(_tmpKey);
                            if (_tmpTagsCollection == null) {
                                _tmpTagsCollection = new ArrayList<OfferEntry>();
                                _collectionTags.put(_tmpKey, _tmpTagsCollection);
                            }
                        }
                    }
                    // Rewinds so the building loop below starts from the first row again.
                    _cursor.moveToPosition(-1);
                    // Loads every tag of each matched store through store_tag_ref. Example: tagIds
                    // holds "a", and store 7 is linked to "a" and "c"; store 7's list ends with
                    // two entries, "a" and "c".
                    attachTags(_collectionTags);
                    // One slot per grouped row, which means one per matched store.
                    final List<OfferResult> _result = new ArrayList<OfferResult>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final OfferResult _item_1;
                        final Store _tmpStore;
                        // store._sid must match the IN subquery, and a NULL _sid never matches, so
                        // _sid is non-null here and this branch always builds a Store.
                        if (_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLid) && _cursor.isNull(_cursorIndexOfCd) && _cursor.isNull(_cursorIndexOfNm) && _cursor.isNull(_cursorIndexOfDnm) && _cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfTul) && _cursor.isNull(_cursorIndexOfIul) && _cursor.isNull(_cursorIndexOfAl1) && _cursor.isNull(_cursorIndexOfAl2) && _cursor.isNull(_cursorIndexOfAl3) && _cursor.isNull(_cursorIndexOfAl4) && _cursor.isNull(_cursorIndexOfStr) && _cursor.isNull(_cursorIndexOfPce) && _cursor.isNull(_cursorIndexOfCt) && _cursor.isNull(_cursorIndexOfStt) && _cursor.isNull(_cursorIndexOfCty) && _cursor.isNull(_cursorIndexOfSul) && _cursor.isNull(_cursorIndexOfDes) && _cursor.isNull(_cursorIndexOfCtno) && _cursor.isNull(_cursorIndexOfSt) && _cursor.isNull(_cursorIndexOfOphrs) && _cursor.isNull(_cursorIndexOfFid) && _cursor.isNull(_cursorIndexOfNs) && _cursor.isNull(_cursorIndexOfCfv1) && _cursor.isNull(_cursorIndexOfCfv2) && _cursor.isNull(_cursorIndexOfCfv3) && _cursor.isNull(_cursorIndexOfCfv4) && _cursor.isNull(_cursorIndexOfCfv5) && _cursor.isNull(_cursorIndexOfCfv6) && _cursor.isNull(_cursorIndexOfCfv7) && _cursor.isNull(_cursorIndexOfCfv8) && _cursor.isNull(_cursorIndexOfCfv9) && _cursor.isNull(_cursorIndexOfCfv10)) {
                            _tmpStore = null;
                        } else {
                            // Read without a null check, which holds here for the reason given
                            // above.
                            final long _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                            final String _tmpLid;
                            if (_cursor.isNull(_cursorIndexOfLid)) {
                                _tmpLid = null;
                            } else {
                                _tmpLid = _cursor.getString(_cursorIndexOfLid);
                            }
                            final String _tmpCd;
                            if (_cursor.isNull(_cursorIndexOfCd)) {
                                _tmpCd = null;
                            } else {
                                _tmpCd = _cursor.getString(_cursorIndexOfCd);
                            }
                            final String _tmpNm;
                            if (_cursor.isNull(_cursorIndexOfNm)) {
                                _tmpNm = null;
                            } else {
                                _tmpNm = _cursor.getString(_cursorIndexOfNm);
                            }
                            final String _tmpDnm;
                            if (_cursor.isNull(_cursorIndexOfDnm)) {
                                _tmpDnm = null;
                            } else {
                                _tmpDnm = _cursor.getString(_cursorIndexOfDnm);
                            }
                            final double _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                            final double _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                            final String _tmpTul;
                            if (_cursor.isNull(_cursorIndexOfTul)) {
                                _tmpTul = null;
                            } else {
                                _tmpTul = _cursor.getString(_cursorIndexOfTul);
                            }
                            final String _tmpIul;
                            if (_cursor.isNull(_cursorIndexOfIul)) {
                                _tmpIul = null;
                            } else {
                                _tmpIul = _cursor.getString(_cursorIndexOfIul);
                            }
                            final String _tmpAl1;
                            if (_cursor.isNull(_cursorIndexOfAl1)) {
                                _tmpAl1 = null;
                            } else {
                                _tmpAl1 = _cursor.getString(_cursorIndexOfAl1);
                            }
                            final String _tmpAl2;
                            if (_cursor.isNull(_cursorIndexOfAl2)) {
                                _tmpAl2 = null;
                            } else {
                                _tmpAl2 = _cursor.getString(_cursorIndexOfAl2);
                            }
                            final String _tmpAl3;
                            if (_cursor.isNull(_cursorIndexOfAl3)) {
                                _tmpAl3 = null;
                            } else {
                                _tmpAl3 = _cursor.getString(_cursorIndexOfAl3);
                            }
                            final String _tmpAl4;
                            if (_cursor.isNull(_cursorIndexOfAl4)) {
                                _tmpAl4 = null;
                            } else {
                                _tmpAl4 = _cursor.getString(_cursorIndexOfAl4);
                            }
                            final String _tmpStr;
                            if (_cursor.isNull(_cursorIndexOfStr)) {
                                _tmpStr = null;
                            } else {
                                _tmpStr = _cursor.getString(_cursorIndexOfStr);
                            }
                            final String _tmpPce;
                            if (_cursor.isNull(_cursorIndexOfPce)) {
                                _tmpPce = null;
                            } else {
                                _tmpPce = _cursor.getString(_cursorIndexOfPce);
                            }
                            final String _tmpCt;
                            if (_cursor.isNull(_cursorIndexOfCt)) {
                                _tmpCt = null;
                            } else {
                                _tmpCt = _cursor.getString(_cursorIndexOfCt);
                            }
                            final String _tmpStt;
                            if (_cursor.isNull(_cursorIndexOfStt)) {
                                _tmpStt = null;
                            } else {
                                _tmpStt = _cursor.getString(_cursorIndexOfStt);
                            }
                            final String _tmpCty;
                            if (_cursor.isNull(_cursorIndexOfCty)) {
                                _tmpCty = null;
                            } else {
                                _tmpCty = _cursor.getString(_cursorIndexOfCty);
                            }
                            final String _tmpSul;
                            if (_cursor.isNull(_cursorIndexOfSul)) {
                                _tmpSul = null;
                            } else {
                                _tmpSul = _cursor.getString(_cursorIndexOfSul);
                            }
                            final String _tmpDes;
                            if (_cursor.isNull(_cursorIndexOfDes)) {
                                _tmpDes = null;
                            } else {
                                _tmpDes = _cursor.getString(_cursorIndexOfDes);
                            }
                            final String _tmpCtno;
                            if (_cursor.isNull(_cursorIndexOfCtno)) {
                                _tmpCtno = null;
                            } else {
                                _tmpCtno = _cursor.getString(_cursorIndexOfCtno);
                            }
                            final String _tmpSt;
                            if (_cursor.isNull(_cursorIndexOfSt)) {
                                _tmpSt = null;
                            } else {
                                _tmpSt = _cursor.getString(_cursorIndexOfSt);
                            }
                            final String _tmpOphrs;
                            if (_cursor.isNull(_cursorIndexOfOphrs)) {
                                _tmpOphrs = null;
                            } else {
                                _tmpOphrs = _cursor.getString(_cursorIndexOfOphrs);
                            }
                            final String _tmpFid;
                            if (_cursor.isNull(_cursorIndexOfFid)) {
                                _tmpFid = null;
                            } else {
                                _tmpFid = _cursor.getString(_cursorIndexOfFid);
                            }
                            final boolean _tmpNs;
                            // Any non-zero integer in ns becomes true.
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfNs);
                            _tmpNs = _tmp_1 != 0;
                            final String _tmpCfv1;
                            if (_cursor.isNull(_cursorIndexOfCfv1)) {
                                _tmpCfv1 = null;
                            } else {
                                _tmpCfv1 = _cursor.getString(_cursorIndexOfCfv1);
                            }
                            final String _tmpCfv2;
                            if (_cursor.isNull(_cursorIndexOfCfv2)) {
                                _tmpCfv2 = null;
                            } else {
                                _tmpCfv2 = _cursor.getString(_cursorIndexOfCfv2);
                            }
                            final String _tmpCfv3;
                            if (_cursor.isNull(_cursorIndexOfCfv3)) {
                                _tmpCfv3 = null;
                            } else {
                                _tmpCfv3 = _cursor.getString(_cursorIndexOfCfv3);
                            }
                            final String _tmpCfv4;
                            if (_cursor.isNull(_cursorIndexOfCfv4)) {
                                _tmpCfv4 = null;
                            } else {
                                _tmpCfv4 = _cursor.getString(_cursorIndexOfCfv4);
                            }
                            final String _tmpCfv5;
                            if (_cursor.isNull(_cursorIndexOfCfv5)) {
                                _tmpCfv5 = null;
                            } else {
                                _tmpCfv5 = _cursor.getString(_cursorIndexOfCfv5);
                            }
                            final String _tmpCfv6;
                            if (_cursor.isNull(_cursorIndexOfCfv6)) {
                                _tmpCfv6 = null;
                            } else {
                                _tmpCfv6 = _cursor.getString(_cursorIndexOfCfv6);
                            }
                            final String _tmpCfv7;
                            if (_cursor.isNull(_cursorIndexOfCfv7)) {
                                _tmpCfv7 = null;
                            } else {
                                _tmpCfv7 = _cursor.getString(_cursorIndexOfCfv7);
                            }
                            final String _tmpCfv8;
                            if (_cursor.isNull(_cursorIndexOfCfv8)) {
                                _tmpCfv8 = null;
                            } else {
                                _tmpCfv8 = _cursor.getString(_cursorIndexOfCfv8);
                            }
                            final String _tmpCfv9;
                            if (_cursor.isNull(_cursorIndexOfCfv9)) {
                                _tmpCfv9 = null;
                            } else {
                                _tmpCfv9 = _cursor.getString(_cursorIndexOfCfv9);
                            }
                            final String _tmpCfv10;
                            if (_cursor.isNull(_cursorIndexOfCfv10)) {
                                _tmpCfv10 = null;
                            } else {
                                _tmpCfv10 = _cursor.getString(_cursorIndexOfCfv10);
                            }
                            // Argument order must match the column order used in StoreInserter, so
                            // a value written to one column is read back into the same field.
                            _tmpStore = new Store(_tmpSid, _tmpLid, _tmpCd, _tmpNm, _tmpDnm, _tmpLat, _tmpLon, _tmpTul, _tmpIul, _tmpAl1, _tmpAl2, _tmpAl3, _tmpAl4, _tmpStr, _tmpPce, _tmpCt, _tmpStt, _tmpCty, _tmpSul, _tmpDes, _tmpCtno, _tmpSt, _tmpOphrs, _tmpFid, _tmpNs, _tmpCfv1, _tmpCfv2, _tmpCfv3, _tmpCfv4, _tmpCfv5, _tmpCfv6, _tmpCfv7, _tmpCfv8, _tmpCfv9, _tmpCfv10);
                        }
                        ArrayList<OfferEntry> _tmpTagsCollection_1;
                        // Gets the list that attachTags filled for this store; the empty-list
                        // fallback below keeps offers non-null.
                        if (!_cursor.isNull(_cursorIndexOfSid)) {
                            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfSid);
                            _tmpTagsCollection_1 = _collectionTags.get(_tmpKey_1);
                        } else {
                            _tmpTagsCollection_1 = null;
                        }
                        if (_tmpTagsCollection_1 == null) {
                            _tmpTagsCollection_1 = new ArrayList<OfferEntry>();
                        }
                        // Each OfferResult here gets its own list, since no two grouped rows share
                        // a _sid.
                        _item_1 = new OfferResult();
                        _item_1.store = _tmpStore;
                        _item_1.offers = _tmpTagsCollection_1;
                        _result.add(_item_1);
                    }
                    // No setTransactionSuccessful() here, since this method opened no transaction.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the bound query to Room's pool once this Callable is finalized; until then
            // every subscription reruns it with the same tag values.
            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Looks up one store by _sid. The Maybe completes empty when no row matches, because the
     * Callable then returns null.
     */
    @Override
    public Maybe<OfferResult> getStoreById(long id) {
        final String _sql = "SELECT * FROM store WHERE _sid=? ";
        // One placeholder, bound to id once when the method is called and reused by every
        // subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return Maybe.fromCallable(new Callable<OfferResult>() {
            @Override
            public OfferResult call() throws Exception {
                // Keeps the store read and the tag read inside one transaction, as in getStores.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true);
                    try {
                        final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "_sid");
                        final int _cursorIndexOfLid = CursorUtil.getColumnIndexOrThrow(_cursor, "lid");
                        final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
                        final int _cursorIndexOfNm = CursorUtil.getColumnIndexOrThrow(_cursor, "nm");
                        final int _cursorIndexOfDnm = CursorUtil.getColumnIndexOrThrow(_cursor, "dnm");
                        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                        final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
                        final int _cursorIndexOfTul = CursorUtil.getColumnIndexOrThrow(_cursor, "tul");
                        final int _cursorIndexOfIul = CursorUtil.getColumnIndexOrThrow(_cursor, "iul");
                        final int _cursorIndexOfAl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "al1");
                        final int _cursorIndexOfAl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "al2");
                        final int _cursorIndexOfAl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "al3");
                        final int _cursorIndexOfAl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "al4");
                        final int _cursorIndexOfStr = CursorUtil.getColumnIndexOrThrow(_cursor, "str");
                        final int _cursorIndexOfPce = CursorUtil.getColumnIndexOrThrow(_cursor, "pce");
                        final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
                        final int _cursorIndexOfStt = CursorUtil.getColumnIndexOrThrow(_cursor, "stt");
                        final int _cursorIndexOfCty = CursorUtil.getColumnIndexOrThrow(_cursor, "cty");
                        final int _cursorIndexOfSul = CursorUtil.getColumnIndexOrThrow(_cursor, "sul");
                        final int _cursorIndexOfDes = CursorUtil.getColumnIndexOrThrow(_cursor, "des");
                        final int _cursorIndexOfCtno = CursorUtil.getColumnIndexOrThrow(_cursor, "ctno");
                        final int _cursorIndexOfSt = CursorUtil.getColumnIndexOrThrow(_cursor, "st");
                        final int _cursorIndexOfOphrs = CursorUtil.getColumnIndexOrThrow(_cursor, "ophrs");
                        final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
                        final int _cursorIndexOfNs = CursorUtil.getColumnIndexOrThrow(_cursor, "ns");
                        final int _cursorIndexOfCfv1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv1");
                        final int _cursorIndexOfCfv2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv2");
                        final int _cursorIndexOfCfv3 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv3");
                        final int _cursorIndexOfCfv4 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv4");
                        final int _cursorIndexOfCfv5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv5");
                        final int _cursorIndexOfCfv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv6");
                        final int _cursorIndexOfCfv7 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv7");
                        final int _cursorIndexOfCfv8 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv8");
                        final int _cursorIndexOfCfv9 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv9");
                        final int _cursorIndexOfCfv10 = CursorUtil.getColumnIndexOrThrow(_cursor, "cfv10");
                        // Every matched row satisfies _sid = id, so this map ends with at most one
                        // key, equal to id. attachTags then issues one query with a single
                        // placeholder.
                        final HashMap<Long, ArrayList<OfferEntry>> _collectionTags =
                                new HashMap<Long, ArrayList<OfferEntry>>();
                        while (_cursor.moveToNext()) {
                            if (!_cursor.isNull(_cursorIndexOfSid)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfSid);
                                // containsKey keeps the existing list when the same _sid appears
                                // again, so there is one list per key.
                                if (!_collectionTags.containsKey(_tmpKey)) {
                                    _collectionTags.put(_tmpKey, new ArrayList<OfferEntry>());
                                }
                            }
                        }
                        _cursor.moveToPosition(-1);
                        attachTags(_collectionTags);
                        final OfferResult _result;
                        // moveToFirst returns false on an empty cursor, which leads to a null
                        // result. Otherwise only the first row is read and any further rows are
                        // ignored.
                        if (_cursor.moveToFirst()) {
                            final Store _tmpStore;
                            // _sid equals the bound id on every matched row, so it is never NULL
                            // here and this branch always builds a Store.
                            if (_cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLid) && _cursor.isNull(_cursorIndexOfCd) && _cursor.isNull(_cursorIndexOfNm) && _cursor.isNull(_cursorIndexOfDnm) && _cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfTul) && _cursor.isNull(_cursorIndexOfIul) && _cursor.isNull(_cursorIndexOfAl1) && _cursor.isNull(_cursorIndexOfAl2) && _cursor.isNull(_cursorIndexOfAl3) && _cursor.isNull(_cursorIndexOfAl4) && _cursor.isNull(_cursorIndexOfStr) && _cursor.isNull(_cursorIndexOfPce) && _cursor.isNull(_cursorIndexOfCt) && _cursor.isNull(_cursorIndexOfStt) && _cursor.isNull(_cursorIndexOfCty) && _cursor.isNull(_cursorIndexOfSul) && _cursor.isNull(_cursorIndexOfDes) && _cursor.isNull(_cursorIndexOfCtno) && _cursor.isNull(_cursorIndexOfSt) && _cursor.isNull(_cursorIndexOfOphrs) && _cursor.isNull(_cursorIndexOfFid) && _cursor.isNull(_cursorIndexOfNs) && _cursor.isNull(_cursorIndexOfCfv1) && _cursor.isNull(_cursorIndexOfCfv2) && _cursor.isNull(_cursorIndexOfCfv3) && _cursor.isNull(_cursorIndexOfCfv4) && _cursor.isNull(_cursorIndexOfCfv5) && _cursor.isNull(_cursorIndexOfCfv6) && _cursor.isNull(_cursorIndexOfCfv7) && _cursor.isNull(_cursorIndexOfCfv8) && _cursor.isNull(_cursorIndexOfCfv9) && _cursor.isNull(_cursorIndexOfCfv10)) {
                                _tmpStore = null;
                            } else {
                                final long _tmpSid;
                                _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                                final String _tmpLid;
                                if (_cursor.isNull(_cursorIndexOfLid)) {
                                    _tmpLid = null;
                                } else {
                                    _tmpLid = _cursor.getString(_cursorIndexOfLid);
                                }
                                final String _tmpCd;
                                if (_cursor.isNull(_cursorIndexOfCd)) {
                                    _tmpCd = null;
                                } else {
                                    _tmpCd = _cursor.getString(_cursorIndexOfCd);
                                }
                                final String _tmpNm;
                                if (_cursor.isNull(_cursorIndexOfNm)) {
                                    _tmpNm = null;
                                } else {
                                    _tmpNm = _cursor.getString(_cursorIndexOfNm);
                                }
                                final String _tmpDnm;
                                if (_cursor.isNull(_cursorIndexOfDnm)) {
                                    _tmpDnm = null;
                                } else {
                                    _tmpDnm = _cursor.getString(_cursorIndexOfDnm);
                                }
                                final double _tmpLat;
                                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                                final double _tmpLon;
                                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                                final String _tmpTul;
                                if (_cursor.isNull(_cursorIndexOfTul)) {
                                    _tmpTul = null;
                                } else {
                                    _tmpTul = _cursor.getString(_cursorIndexOfTul);
                                }
                                final String _tmpIul;
                                if (_cursor.isNull(_cursorIndexOfIul)) {
                                    _tmpIul = null;
                                } else {
                                    _tmpIul = _cursor.getString(_cursorIndexOfIul);
                                }
                                final String _tmpAl1;
                                if (_cursor.isNull(_cursorIndexOfAl1)) {
                                    _tmpAl1 = null;
                                } else {
                                    _tmpAl1 = _cursor.getString(_cursorIndexOfAl1);
                                }
                                final String _tmpAl2;
                                if (_cursor.isNull(_cursorIndexOfAl2)) {
                                    _tmpAl2 = null;
                                } else {
                                    _tmpAl2 = _cursor.getString(_cursorIndexOfAl2);
                                }
                                final String _tmpAl3;
                                if (_cursor.isNull(_cursorIndexOfAl3)) {
                                    _tmpAl3 = null;
                                } else {
                                    _tmpAl3 = _cursor.getString(_cursorIndexOfAl3);
                                }
                                final String _tmpAl4;
                                if (_cursor.isNull(_cursorIndexOfAl4)) {
                                    _tmpAl4 = null;
                                } else {
                                    _tmpAl4 = _cursor.getString(_cursorIndexOfAl4);
                                }
                                final String _tmpStr;
                                if (_cursor.isNull(_cursorIndexOfStr)) {
                                    _tmpStr = null;
                                } else {
                                    _tmpStr = _cursor.getString(_cursorIndexOfStr);
                                }
                                final String _tmpPce;
                                if (_cursor.isNull(_cursorIndexOfPce)) {
                                    _tmpPce = null;
                                } else {
                                    _tmpPce = _cursor.getString(_cursorIndexOfPce);
                                }
                                final String _tmpCt;
                                if (_cursor.isNull(_cursorIndexOfCt)) {
                                    _tmpCt = null;
                                } else {
                                    _tmpCt = _cursor.getString(_cursorIndexOfCt);
                                }
                                final String _tmpStt;
                                if (_cursor.isNull(_cursorIndexOfStt)) {
                                    _tmpStt = null;
                                } else {
                                    _tmpStt = _cursor.getString(_cursorIndexOfStt);
                                }
                                final String _tmpCty;
                                if (_cursor.isNull(_cursorIndexOfCty)) {
                                    _tmpCty = null;
                                } else {
                                    _tmpCty = _cursor.getString(_cursorIndexOfCty);
                                }
                                final String _tmpSul;
                                if (_cursor.isNull(_cursorIndexOfSul)) {
                                    _tmpSul = null;
                                } else {
                                    _tmpSul = _cursor.getString(_cursorIndexOfSul);
                                }
                                final String _tmpDes;
                                if (_cursor.isNull(_cursorIndexOfDes)) {
                                    _tmpDes = null;
                                } else {
                                    _tmpDes = _cursor.getString(_cursorIndexOfDes);
                                }
                                final String _tmpCtno;
                                if (_cursor.isNull(_cursorIndexOfCtno)) {
                                    _tmpCtno = null;
                                } else {
                                    _tmpCtno = _cursor.getString(_cursorIndexOfCtno);
                                }
                                final String _tmpSt;
                                if (_cursor.isNull(_cursorIndexOfSt)) {
                                    _tmpSt = null;
                                } else {
                                    _tmpSt = _cursor.getString(_cursorIndexOfSt);
                                }
                                final String _tmpOphrs;
                                if (_cursor.isNull(_cursorIndexOfOphrs)) {
                                    _tmpOphrs = null;
                                } else {
                                    _tmpOphrs = _cursor.getString(_cursorIndexOfOphrs);
                                }
                                final String _tmpFid;
                                if (_cursor.isNull(_cursorIndexOfFid)) {
                                    _tmpFid = null;
                                } else {
                                    _tmpFid = _cursor.getString(_cursorIndexOfFid);
                                }
                                final boolean _tmpNs;
                                final int _tmp_1;
                                // ns decodes as true for any non-zero value, the same rule the
                                // other reads use.
                                _tmp_1 = _cursor.getInt(_cursorIndexOfNs);
                                _tmpNs = _tmp_1 != 0;
                                final String _tmpCfv1;
                                if (_cursor.isNull(_cursorIndexOfCfv1)) {
                                    _tmpCfv1 = null;
                                } else {
                                    _tmpCfv1 = _cursor.getString(_cursorIndexOfCfv1);
                                }
                                final String _tmpCfv2;
                                if (_cursor.isNull(_cursorIndexOfCfv2)) {
                                    _tmpCfv2 = null;
                                } else {
                                    _tmpCfv2 = _cursor.getString(_cursorIndexOfCfv2);
                                }
                                final String _tmpCfv3;
                                if (_cursor.isNull(_cursorIndexOfCfv3)) {
                                    _tmpCfv3 = null;
                                } else {
                                    _tmpCfv3 = _cursor.getString(_cursorIndexOfCfv3);
                                }
                                final String _tmpCfv4;
                                if (_cursor.isNull(_cursorIndexOfCfv4)) {
                                    _tmpCfv4 = null;
                                } else {
                                    _tmpCfv4 = _cursor.getString(_cursorIndexOfCfv4);
                                }
                                final String _tmpCfv5;
                                if (_cursor.isNull(_cursorIndexOfCfv5)) {
                                    _tmpCfv5 = null;
                                } else {
                                    _tmpCfv5 = _cursor.getString(_cursorIndexOfCfv5);
                                }
                                final String _tmpCfv6;
                                if (_cursor.isNull(_cursorIndexOfCfv6)) {
                                    _tmpCfv6 = null;
                                } else {
                                    _tmpCfv6 = _cursor.getString(_cursorIndexOfCfv6);
                                }
                                final String _tmpCfv7;
                                if (_cursor.isNull(_cursorIndexOfCfv7)) {
                                    _tmpCfv7 = null;
                                } else {
                                    _tmpCfv7 = _cursor.getString(_cursorIndexOfCfv7);
                                }
                                final String _tmpCfv8;
                                if (_cursor.isNull(_cursorIndexOfCfv8)) {
                                    _tmpCfv8 = null;
                                } else {
                                    _tmpCfv8 = _cursor.getString(_cursorIndexOfCfv8);
                                }
                                final String _tmpCfv9;
                                if (_cursor.isNull(_cursorIndexOfCfv9)) {
                                    _tmpCfv9 = null;
                                } else {
                                    _tmpCfv9 = _cursor.getString(_cursorIndexOfCfv9);
                                }
                                final String _tmpCfv10;
                                if (_cursor.isNull(_cursorIndexOfCfv10)) {
                                    _tmpCfv10 = null;
                                } else {
                                    _tmpCfv10 = _cursor.getString(_cursorIndexOfCfv10);
                                }
                                _tmpStore = new Store(_tmpSid, _tmpLid, _tmpCd, _tmpNm, _tmpDnm, _tmpLat, _tmpLon, _tmpTul, _tmpIul, _tmpAl1, _tmpAl2, _tmpAl3, _tmpAl4, _tmpStr, _tmpPce, _tmpCt, _tmpStt, _tmpCty, _tmpSul, _tmpDes, _tmpCtno, _tmpSt, _tmpOphrs, _tmpFid, _tmpNs, _tmpCfv1, _tmpCfv2, _tmpCfv3, _tmpCfv4, _tmpCfv5, _tmpCfv6, _tmpCfv7, _tmpCfv8, _tmpCfv9, _tmpCfv10);
                            }
                            ArrayList<OfferEntry> _tmpTagsCollection;
                            // Fetches the list that attachTags filled for id; the fallback keeps
                            // offers non-null.
                            if (!_cursor.isNull(_cursorIndexOfSid)) {
                                final Long _tmpKey_1;
                                _tmpKey_1 = _cursor.getLong(_cursorIndexOfSid);
                                _tmpTagsCollection = _collectionTags.get(_tmpKey_1);
                            } else {
                                _tmpTagsCollection = null;
                            }
                            if (_tmpTagsCollection == null) {
                                _tmpTagsCollection = new ArrayList<OfferEntry>();
                            }
                            _result = new OfferResult();
                            _result.store = _tmpStore;
                            _result.offers = _tmpTagsCollection;
                        } else {
                            // A null result makes Maybe.fromCallable complete without emitting a
                            // value.
                            _result = null;
                        }
                        // Reached on both the found and the not-found paths, so the transaction is
                        // marked successful either way.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Returns the query bound to id to Room's pool when this Callable is finalized.
            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists every store_tag row as an OfferEntry. It opens no transaction and reads no other
     * table.
     */
    @Override
    public Single<List<OfferEntry>> getStoreTags() {
        final String _sql = "SELECT * FROM store_tag";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<OfferEntry>>() {
            @Override
            public List<OfferEntry> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Looked up by name, so only _tid and tnm need to exist in store_tag; any
                    // other column is ignored.
                    final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "_tid");
                    final int _cursorIndexOfTnm = CursorUtil.getColumnIndexOrThrow(_cursor, "tnm");
                    final List<OfferEntry> _result = new ArrayList<OfferEntry>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final OfferEntry _item;
                        final String _tmpTid;
                        // Both columns are nullable and turn into null when NULL.
                        if (_cursor.isNull(_cursorIndexOfTid)) {
                            _tmpTid = null;
                        } else {
                            _tmpTid = _cursor.getString(_cursorIndexOfTid);
                        }
                        final String _tmpTnm;
                        if (_cursor.isNull(_cursorIndexOfTnm)) {
                            _tmpTnm = null;
                        } else {
                            _tmpTnm = _cursor.getString(_cursorIndexOfTnm);
                        }
                        // OfferEntry takes _tid and then tnm, the same order in which
                        // StoreTagInserter binds them.
                        _item = new OfferEntry(_tmpTid, _tmpTnm);
                        _result.add(_item);
                    }
                    // An empty table returns an empty list rather than null, as the Single
                    // requires.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Adds OfferEntry objects to the lists already in map, keyed by store _sid. It adds no keys
     * and returns nothing, so a caller must put an empty list under each key first. It runs on the
     * caller's thread, inside whatever transaction the caller holds.
     */
    public void attachTags(final HashMap<Long, ArrayList<OfferEntry>> map) {
        final Set<Long> __mapKeySet = map.keySet();
        // An empty map runs no query. This covers a store cursor with no rows or with only NULL
        // _sid values.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Large key sets are split into batches of 999 keys, each loaded recursively.
        if (map.size() > 999) {
            // Example: 2500 keys lead to three inner calls with 999, 999 and 502 keys. Each inner
            // map holds at most 999 keys, so the recursion goes only one level deep.
            HashMap<Long, ArrayList<OfferEntry>> _tmpInnerMap = new HashMap<Long, ArrayList<OfferEntry>>(999);
            int _tmpIndex = 0;
            for (Long key : __mapKeySet)
            {
                // The inner map holds the same list objects as map, so tags added during the inner
                // call land in the caller's lists.
                _tmpInnerMap.put(key, map.get(key));
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    attachTags(_tmpInnerMap);
                    // A new map is started rather than the old one cleared, since the finished
                    // batch has already been queried.
                    _tmpInnerMap = new HashMap<Long, ArrayList<OfferEntry>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the remainder. When the count is an exact multiple of 999, such as 1998, the
            // index is 0 here and no empty call is made.
            if (_tmpIndex > 0) {
                attachTags(_tmpInnerMap);
            }
            // Stops this call from also querying the whole oversized key set below.
            return;
        }
        // The INNER JOIN drops junction rows whose _tid has no store_tag row. The third column
        // carries the junction _sid so that each tag can be routed back to its store's list.
        final StringBuilder _stringBuilder = new StringBuilder("SELECT `store_tag`.`_tid` AS `_tid`,`store_tag`.`tnm` AS `tnm`,_junction.`_sid` FROM `store_tag_ref` AS _junction INNER JOIN `store_tag` ON (_junction.`_tid` = `store_tag`.`_tid`) WHERE _junction.`_sid` IN (");
        final int _inputSize = __mapKeySet.size();
        // One placeholder per key in the set, at most 999 because of the batching above.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Binding follows the key set's iteration order. A null key would bind SQL NULL, which IN
        // never matches.
        int _argIndex = 1;
        for (Long _item : __mapKeySet)
        {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            // Positions are fixed by the SELECT list: _tid at 0, tnm at 1 and the junction _sid at
            // 2. Changing the SELECT order means changing these three constants as well.
            final int _itemKeyIndex = 2;
            final int _cursorIndexOfTid = 0;
            final int _cursorIndexOfTnm = 1;
            while (_cursor.moveToNext()) {
                // Rows with a NULL _sid are skipped, and so are rows whose key is missing from
                // map.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey;
                    _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // The long is boxed to Long for the lookup, matching the map's key type.
                    final ArrayList<OfferEntry> _tmpTagsCollection = map.get(_tmpKey);
                    if (_tmpTagsCollection != null) {
                        final OfferEntry _item_1;
                        final String _tmpTid;
                        if (_cursor.isNull(_cursorIndexOfTid)) {
                            _tmpTid = null;
                        } else {
                            _tmpTid = _cursor.getString(_cursorIndexOfTid);
                        }
                        final String _tmpTnm;
                        if (_cursor.isNull(_cursorIndexOfTnm)) {
                            _tmpTnm = null;
                        } else {
                            _tmpTnm = _cursor.getString(_cursorIndexOfTnm);
                        }
                        _item_1 = new OfferEntry(_tmpTid, _tmpTnm);
                        // One entry is added per junction row, in cursor order, so a store linked
                        // to the same tag twice gets two entries.
                        _tmpTagsCollection.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
