/*
 * Wraps one remote labelled value in a local LabelledValue inside a Single for an RxJava chain;
 * the stateless INSTANCE can be shared.
 */
package app.loyalty.data;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import membercard.RemoteLabelledValue;

public final class LabelledValueMapper implements Function<RemoteLabelledValue, SingleSource<LabelledValue>> {
    public static final LabelledValueMapper INSTANCE = new LabelledValueMapper();

    @Override
    public SingleSource<LabelledValue> apply(RemoteLabelledValue remoteLabelledValue) {
        // The value comes first and the label second, matching LabelledValue's constructor order.
        return Single.just(new LabelledValue(remoteLabelledValue.value(), remoteLabelledValue.label()));
    }
}
