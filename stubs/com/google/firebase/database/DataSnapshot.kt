// Stand-in for Firebase Realtime Database snapshots, listeners and annotations, over the in-memory
// tree in FirebaseDatabase.kt.
package com.google.firebase.database

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** An unchanging copy of the data at one location (a query's children come in the query's order). */
class DataSnapshot internal constructor(val key: String?, private val data: Any?) {

    /** The data as String, Long, Double, Boolean or Map, or null when nothing is stored. */
    val value: Any?
        get() = Mapper.fromTree(data, Any::class.java)

    val children: Iterable<DataSnapshot>
        get() = (data as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) }.orEmpty()

    val childrenCount: Long
        get() = ((data as? Map<*, *>)?.size ?: 0).toLong()

    fun hasChildren() = childrenCount > 0

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(t: GenericTypeIndicator<T>): T? = Mapper.fromTree(data, t.type) as T?
}

/** Subclass it (GenericTypeIndicator<Map<String, User>>() {}) to read a generic type. */
abstract class GenericTypeIndicator<T> {
    internal val type: Type
        get() {
            var c: Class<*> = javaClass
            while (c.superclass != GenericTypeIndicator::class.java) c = c.superclass
            return (c.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildRemoved(snapshot: DataSnapshot)
    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)
    fun onCancelled(error: DatabaseError)
}

/** The in-memory tree never cancels a listener, so nothing makes one. */
class DatabaseError private constructor()

object ServerValue {
    /** Written as the current time in milliseconds. */
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}

/** Leaves a property (field or getter) or function out of writes and reads. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude

/** Keys with no matching property are ignored when reading (the stand-in always ignores them). */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreExtraProperties
