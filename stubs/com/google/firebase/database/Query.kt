// Stand-in for Firebase Realtime Database references and queries, over the in-memory tree in
// FirebaseDatabase.kt. Writes apply at once; their Tasks are already complete.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(internal val segments: List<String>, internal val spec: QuerySpec?) {

    fun get(): Task<DataSnapshot> = Tasks.forResult(Repo.snapshot(segments, spec))

    /** Called on the main thread with the current value, then after every change below this location. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener =
        listener.also { Repo.listen(segments, spec, it) }

    /** Called on the main thread with onChildAdded for each existing child, then for every child change. */
    fun addChildEventListener(listener: ChildEventListener): ChildEventListener =
        listener.also { Repo.listen(segments, spec, it) }

    fun removeEventListener(listener: ValueEventListener) = Repo.unlisten(segments, listener)

    fun removeEventListener(listener: ChildEventListener) = Repo.unlisten(segments, listener)

    fun orderByChild(path: String) = Query(segments, (spec ?: QuerySpec()).copy(orderBy = path))

    fun limitToLast(limit: Int) = Query(segments, (spec ?: QuerySpec()).copy(limitToLast = limit))

    /** Children ordered before (value, key): a lower value, or the same value under a lower key. */
    fun endBefore(value: Double, key: String?) = Query(segments, (spec ?: QuerySpec()).copy(endBefore = value, endBeforeKey = key))
}

class DatabaseReference internal constructor(segments: List<String>) : Query(segments, null) {

    /** The last part of the path; null at the root. */
    val key: String?
        get() = segments.lastOrNull()

    val database: FirebaseDatabase
        get() = FirebaseDatabase.getInstance()

    fun child(path: String) = DatabaseReference(segments + Repo.split(path))

    /** A child with a new unique key; keys made later sort after earlier ones. */
    fun push() = child(Repo.pushKey())

    /** Stores the value (null removes it); objects are stored by their getters and public fields. */
    fun setValue(value: Any?): Task<Void> = Repo.write(listOf(segments to Mapper.toTree(value, System.currentTimeMillis())))

    fun removeValue() = setValue(null)

    /** Writes every value at its path below this location ("a/b" keys allowed) together. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> {
        val now = System.currentTimeMillis()
        return Repo.write(update.map { (path, value) -> segments + Repo.split(path) to Mapper.toTree(value, now) })
    }

    fun onDisconnect() = OnDisconnect(segments)
}

/** Writes queued to run when the connection ends (FirebaseDatabase.goOffline()). */
class OnDisconnect internal constructor(private val segments: List<String>) {

    fun setValue(value: Any?): Task<Void> = Repo.addOnDisconnect(listOf(segments to Mapper.toTree(value, null)))

    fun removeValue() = setValue(null)

    fun updateChildren(update: Map<String, Any?>): Task<Void> =
        Repo.addOnDisconnect(update.map { (path, value) -> segments + Repo.split(path) to Mapper.toTree(value, null) })

    /** Drops the queued writes at this location and below. */
    fun cancel(): Task<Void> = Repo.cancelOnDisconnect(segments)
}
