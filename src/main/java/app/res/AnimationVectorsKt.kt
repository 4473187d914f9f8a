package app.res

/**
 * Creates an [AnimationVector1D] with the given initial value.
 *
 * @param v1 The value of the [AnimationVector1D].
 * @return An [AnimationVector1D] composed of [v1].
 */
fun AnimationVector(v1: Float): AnimationVector1D = AnimationVector1D(v1)

/**
 * Creates an [AnimationVector2D] with the given initial values.
 *
 * @param v1 The first dimension of the [AnimationVector2D].
 * @param v2 The second dimension of the [AnimationVector2D].
 *
 * @return An [AnimationVector2D] composed of [v1] and [v2].
 */
fun AnimationVector(v1: Float, v2: Float) = AnimationVector2D(v1, v2)

/**
 * Creates an [AnimationVector3D] with the given initial values.
 *
 * @param v1 The first dimension of the [AnimationVector3D].
 * @param v2 The second dimension of the [AnimationVector3D].
 * @param v3 The third dimension of the [AnimationVector3D].
 *
 * @return An [AnimationVector3D] composed of [v1], [v2], and [v3].
 */
fun AnimationVector(v1: Float, v2: Float, v3: Float) = AnimationVector3D(v1, v2, v3)

/**
 * Creates an [AnimationVector4D] with the given initial values.
 *
 * @param v1 The first dimension of the [AnimationVector4D].
 * @param v2 The second dimension of the [AnimationVector4D].
 * @param v3 The third dimension of the [AnimationVector4D].
 * @param v4 The fourth dimension of the [AnimationVector4D].
 *
 * @return An [AnimationVector4D] composed of [v1], [v2], [v3], and [v4].
 */
fun AnimationVector(v1: Float, v2: Float, v3: Float, v4: Float) =
        AnimationVector4D(v1, v2, v3, v4)

/**
 * Copies the values of the given vector to a new instance.
 */
fun AnimationVector.copy(): AnimationVector = (newInstance()).also { copy ->
    for (i in 0 until copy.size) copy[i] = get(i)
}

/**
 * Copies from [source].
 */
fun AnimationVector.copyFrom(source: AnimationVector) {
    // Copies as many elements as this vector has, so source needs at least that many dimensions;
    // any extra source values are ignored.
    for (i in 0 until size) this[i] = source[i]
}

/**
 * Shorthand for [AnimationVector.newVectorInstance].
 */
@Suppress("UNCHECKED_CAST")
fun <T : AnimationVector> T.newInstance(): T = newVectorInstance() as T
