package app.loyalty.data;

import java.util.List;

import jf.p;

import app.analytics.uc_2;
import app.analytics.xc_2;

import t5.d0_2;
import t5.v3_2;

import nf.c_2;

import app.remote.RemoteLabelledValue;

public final class LabelledValueMapper implements c_2, v3_2 {
    public static final LabelledValueMapper INSTANCE = new LabelledValueMapper();

    /**
     * Note the constructor takes value first, then label.
     */
    @Override
    public Object apply(Object obj) {
        RemoteLabelledValue remoteLabelledValue = (RemoteLabelledValue) obj;
        return p.e(new LabelledValue(remoteLabelledValue.value(), remoteLabelledValue.label()));
    }

    /**
     * Stateless, so the single INSTANCE can be shared.
     */
    @Override
    public Object zza() {
        // the field is only read, its value is unused
        List list = d0_2.a_5;
        return ((xc_2) uc_2.n.get()).zza();
    }
}
