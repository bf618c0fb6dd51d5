package api3;

import converters.ConverterWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import ki.a0_2;
import ki.j_2;

import uh.e0_2;

public final class ErrorConverterFactory extends j_2.a_2 {
    @Override
    public final j_2<e0_2, ?> b(final Type type, final Annotation[] annotations, final a0_2 retrofit) {
        // Fetches the converter from the factories registered after this one and wraps it.
        final j_2 errorConverter = retrofit.d(this, type, annotations);
        return new ConverterWrapper(errorConverter, 5);
    }
}
