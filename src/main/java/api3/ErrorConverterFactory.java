/*
 * Retrofit converter factory that wraps the response-body converter from the factories after it in
 * a ConverterWrapper built with the number 5.
 */
package api3;

import converters.ConverterWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ErrorConverterFactory extends Converter.Factory {
    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory and the ones before it, so the delegate
        // comes from later factories, such as the Gson one in ServiceLocator, and never from this
        // factory again.
        final Converter<ResponseBody, ?> errorConverter = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new ConverterWrapper(errorConverter, 5);
    }
}
