package app.store2;

import v1.l_2;
import v1.x_2;

/**
 * Supplies the SQL and the binding of a Store to its 35 placeholders; the column order in c() must
 * match the indexes used in e().
 */
public final class StoreInserter extends l_2<Store> {
    public StoreInserter(x_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        // OR ABORT makes a duplicate _sid raise an error instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `store` (`_sid`,`lid`,`cd`,`nm`,`dnm`,`lat`,`lon`,`tul`,`iul`,`al1`,`al2`,`al3`,`al4`,`str`,`pce`,`ct`,`stt`,`cty`,`sul`,`des`,`ctno`,`st`,`ophrs`,`fid`,`ns`,`cfv1`,`cfv2`,`cfv3`,`cfv4`,`cfv5`,`cfv6`,`cfv7`,`cfv8`,`cfv9`,`cfv10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void e(z1.e_2 statement, Store entity) {
        // sid is bound directly without a null check; the index numbers from 1 follow the column
        // list in c().
        statement.b0(1, entity.sid);
        if (entity.lid == null) {
            statement.A(2);
        } else {
            statement.q(2, entity.lid);
        }
        if (entity.cd == null) {
            statement.A(3);
        } else {
            statement.q(3, entity.cd);
        }
        if (entity.nm == null) {
            statement.A(4);
        } else {
            statement.q(4, entity.nm);
        }
        if (entity.dnm == null) {
            statement.A(5);
        } else {
            statement.q(5, entity.dnm);
        }
        // lat and lon are bound directly, so they are never stored as null.
        statement.D(6, entity.lat);
        statement.D(7, entity.lon);
        if (entity.tul == null) {
            statement.A(8);
        } else {
            statement.q(8, entity.tul);
        }
        if (entity.iul == null) {
            statement.A(9);
        } else {
            statement.q(9, entity.iul);
        }
        if (entity.al1 == null) {
            statement.A(10);
        } else {
            statement.q(10, entity.al1);
        }
        if (entity.al2 == null) {
            statement.A(11);
        } else {
            statement.q(11, entity.al2);
        }
        if (entity.al3 == null) {
            statement.A(12);
        } else {
            statement.q(12, entity.al3);
        }
        if (entity.al4 == null) {
            statement.A(13);
        } else {
            statement.q(13, entity.al4);
        }
        if (entity.str == null) {
            statement.A(14);
        } else {
            statement.q(14, entity.str);
        }
        if (entity.pce == null) {
            statement.A(15);
        } else {
            statement.q(15, entity.pce);
        }
        if (entity.ct == null) {
            statement.A(16);
        } else {
            statement.q(16, entity.ct);
        }
        if (entity.stt == null) {
            statement.A(17);
        } else {
            statement.q(17, entity.stt);
        }
        if (entity.cty == null) {
            statement.A(18);
        } else {
            statement.q(18, entity.cty);
        }
        if (entity.sul == null) {
            statement.A(19);
        } else {
            statement.q(19, entity.sul);
        }
        if (entity.des == null) {
            statement.A(20);
        } else {
            statement.q(20, entity.des);
        }
        if (entity.ctno == null) {
            statement.A(21);
        } else {
            statement.q(21, entity.ctno);
        }
        if (entity.st == null) {
            statement.A(22);
        } else {
            statement.q(22, entity.st);
        }
        if (entity.ophrs == null) {
            statement.A(23);
        } else {
            statement.q(23, entity.ophrs);
        }
        if (entity.fid == null) {
            statement.A(24);
        } else {
            statement.q(24, entity.fid);
        }
        // ns is saved as 1 for true and 0 for false, which the readers turn back with != 0.
        final int _tmp = entity.ns ? 1 : 0;
        statement.b0(25, _tmp);
        if (entity.cfv1 == null) {
            statement.A(26);
        } else {
            statement.q(26, entity.cfv1);
        }
        if (entity.cfv2 == null) {
            statement.A(27);
        } else {
            statement.q(27, entity.cfv2);
        }
        if (entity.cfv3 == null) {
            statement.A(28);
        } else {
            statement.q(28, entity.cfv3);
        }
        if (entity.cfv4 == null) {
            statement.A(29);
        } else {
            statement.q(29, entity.cfv4);
        }
        if (entity.cfv5 == null) {
            statement.A(30);
        } else {
            statement.q(30, entity.cfv5);
        }
        if (entity.cfv6 == null) {
            statement.A(31);
        } else {
            statement.q(31, entity.cfv6);
        }
        if (entity.cfv7 == null) {
            statement.A(32);
        } else {
            statement.q(32, entity.cfv7);
        }
        if (entity.cfv8 == null) {
            statement.A(33);
        } else {
            statement.q(33, entity.cfv8);
        }
        if (entity.cfv9 == null) {
            statement.A(34);
        } else {
            statement.q(34, entity.cfv9);
        }
        if (entity.cfv10 == null) {
            statement.A(35);
        } else {
            statement.q(35, entity.cfv10);
        }
    }
}
