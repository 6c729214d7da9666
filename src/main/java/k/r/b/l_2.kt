/*
 * Copies a collection into an array by following its iterator rather than trusting its size, so a
 * collection that changes during the copy yields exactly the elements iterated. The first form
 * returns a new object array or the shared empty one. The second form fills the caller's array
 * when it is large enough.
 */
@file:JvmName("l_2")

package k.r.b

@JvmField
val a: Array<Any?> = arrayOfNulls<Any>(0)

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return a

    val iterator = collection.iterator()
    if (!iterator.hasNext()) return a

    var result = arrayOfNulls<Any>(size)
    var i = 0

    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) {
                return result
            } else {
                // Grows by about half when the iterator outlasts the size, e.g. i = 4 gives 13 >>>
                // 1 = 6; if that is not larger than i, the length jumps to 2147483645, or an
                // OutOfMemoryError is thrown once i has reached it.
                var newSize =
                    (i * 3 + 1).ushr(1)
                if (newSize <= i) {
                    if (i >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                    newSize = 2147483645
                }
                result = result.copyOf(newSize)
            }
        } else if (!iterator.hasNext()) {
            return result.copyOf(i)
        }
    }
}


fun <T> a(collection: Collection<*>, array: Array<T?>): Array<T?> {
    val size = collection.size
    // An empty collection returns the caller's array with its first slot set to null.
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }

    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }

    var result = if (size <= array.size)
        array
    else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>

    var i = 0

    while (true) {
        result[i++] = iterator.next() as T
        if (i >= result.size) {
            if (!iterator.hasNext()) {
                return result
            } else {
                var newSize =
                    (i * 3 + 1).ushr(1)
                if (newSize <= i) {
                    if (i >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                    newSize = 2147483645
                }
                @Suppress("UNCHECKED_CAST")
                result = result.copyOf(newSize) as Array<T?>
            }
        } else if (!iterator.hasNext()) {
            // A shorter run inside the caller's own array is marked by a null after the last
            // element; a new or grown array is trimmed to i.
            if (result === array) {
                @Suppress("UNCHECKED_CAST")
                (result as Array<T>)[i] = null as T
                return result
            } else {
                @Suppress("UNCHECKED_CAST")
                return result.copyOf(i) as Array<T?>
            }
        }
    }
}
