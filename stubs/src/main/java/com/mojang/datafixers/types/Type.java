// Stand-in for DataFixerUpper's Type: only a marker, passed (usually as null) to BlockEntityType.Builder.build.
package com.mojang.datafixers.types;

public class Type<A> {
}
