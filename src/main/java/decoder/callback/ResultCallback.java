/*
 * Single-method callback interface that hands a BarcodeResult to its implementer.
 */
package decoder.callback;

import com.journeyapps.barcodescanner.BarcodeResult;

public interface ResultCallback {

    void onResult(BarcodeResult result);

}
