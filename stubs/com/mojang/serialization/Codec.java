// Stand-in for DataFixerUpper's Codec: a pair of functions between a value and its encoded form.
package com.mojang.serialization;

import java.util.function.Function;

public record Codec<A>(Function<Object, A> decoder, Function<A, Object> encoder) {
    public <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>(encoded -> to.apply(decoder.apply(encoded)), value -> encoder.apply(from.apply(value)));
    }
}
