/*
 * Holds one row of the store table as public mutable fields. A single positional constructor fills
 * them, and its 35 parameters follow the field order exactly.
 */
package app.store2;

/**
 * One row of the store table, fields in column order.
 */
public final class Store {

    public long sid;
    public String lid, cd, nm, dnm;
    public double lat, lon;
    public String tul, iul, al1, al2, al3, al4, str, pce, ct, stt, cty, sul, des, ctno, st, ophrs, fid;
    public boolean ns;
    public String cfv1, cfv2, cfv3, cfv4, cfv5, cfv6, cfv7, cfv8, cfv9, cfv10;

    /**
     * Most arguments are adjacent Strings, and lat and lon are adjacent doubles. Passing two of
     * them in the wrong order still compiles but silently fills the wrong fields, so callers must
     * keep this exact order.
     */
    public Store(long sid, String lid, String cd, String nm, String dnm, double lat, double lon, String tul,
                 String iul, String al1, String al2, String al3, String al4, String str, String pce, String ct,
                 String stt, String cty, String sul, String des, String ctno, String st, String ophrs, String fid,
                 boolean ns, String cfv1, String cfv2, String cfv3, String cfv4, String cfv5, String cfv6,
                 String cfv7, String cfv8, String cfv9, String cfv10) {
        this.sid = sid;
        this.lid = lid;
        this.cd = cd;
        this.nm = nm;
        this.dnm = dnm;
        this.lat = lat;
        this.lon = lon;
        this.tul = tul;
        this.iul = iul;
        this.al1 = al1;
        this.al2 = al2;
        this.al3 = al3;
        this.al4 = al4;
        this.str = str;
        this.pce = pce;
        this.ct = ct;
        this.stt = stt;
        this.cty = cty;
        this.sul = sul;
        this.des = des;
        this.ctno = ctno;
        this.st = st;
        this.ophrs = ophrs;
        this.fid = fid;
        this.ns = ns;
        this.cfv1 = cfv1;
        this.cfv2 = cfv2;
        this.cfv3 = cfv3;
        this.cfv4 = cfv4;
        this.cfv5 = cfv5;
        this.cfv6 = cfv6;
        this.cfv7 = cfv7;
        this.cfv8 = cfv8;
        this.cfv9 = cfv9;
        this.cfv10 = cfv10;
    }
}
