package app.api2;

import model.ResponseDto;

import rx.ObservableSource;

import http.GetRequest;
import http.QueryParam;

public interface ApiService {
    /**
     * GET v2/gateway, with s sent as the packageName query parameter.
     */
    @GetRequest("v2/gateway")
    ObservableSource<ResponseDto> fetchGateway(@QueryParam("packageName") String s);
}
