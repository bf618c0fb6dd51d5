package converters;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Wraps the next response-body converter so that an empty body converts to null instead of a
 * parse error. The int is the wrapper's kind, kept from the caller; only this one exists.
 */
public final class ConverterWrapper implements Converter<ResponseBody, Object> {
    private final Converter<ResponseBody, ?> delegate;

    /**
     * The kind is not stored, since only one wrapper kind exists.
     */
    public ConverterWrapper(Converter<ResponseBody, ?> delegate, int kind) {
        this.delegate = delegate;
    }

    @Override
    public Object convert(ResponseBody body) throws IOException {
        // An unknown length is -1, so such bodies still reach the delegate.
        if (body.contentLength() == 0) {
            return null;
        }
        return delegate.convert(body);
    }
}
