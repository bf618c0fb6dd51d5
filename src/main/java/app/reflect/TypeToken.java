/*
 * Captures a generic Java type at runtime, either from the type argument of an anonymous subclass
 * such as new TypeToken<List<String>>() {} or from a Type passed in. The type is canonicalized
 * with Gson's internal helpers, and its raw class and hash are cached. Equality compares the
 * canonical types, so tokens built either way for the same type are equal.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {

    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();

        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Only a direct subclass qualifies; for a subclass of a subclass, the generic
            // superclass's raw type is not TypeToken, and the constructor falls through to the
            // final exception.
            if (parameterized.getRawType() == TypeToken.class) {
                type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
                rawType = (Class<? super T>) $Gson$Types.getRawType(type);
                hash = type.hashCode();
                return;
            }
        } else if (superclass == TypeToken.class) {
            throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }

        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    @Override public final int hashCode() {
        return this.hash;
    }

    @Override public final boolean equals(Object o) {
        return o instanceof TypeToken<?> &&
                $Gson$Types.equals(type, ((TypeToken) o).type);
    }

    @Override public final String toString() {
        return $Gson$Types.typeToString(type);
    }

}
