package decoder.callback;

import scan.ScanResult;

public interface ResultCallback {

    void onResult(ScanResult result);

}
