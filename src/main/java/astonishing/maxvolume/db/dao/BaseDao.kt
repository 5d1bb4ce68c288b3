package astonishing.maxvolume.db.dao

import androidx.annotation.Keep

@Keep
abstract class BaseDao<T> {

  /**
   * Both upsert overloads treat a returned -1 as a conflict.
   */
  abstract suspend fun insert(obj: T): Long

  abstract fun insertReplace(obj: T): Long

  abstract fun insertReplace(obj: List<T>): List<Long>

  abstract suspend fun insert(obj: List<T>): List<Long>

  abstract fun update(obj: T)

  abstract fun update(obj: List<T>)

  abstract suspend fun delete(vararg obj: T)

  // Inserts the object and falls back to an update when the insert reports a conflict (-1).
  open suspend fun upsert(obj: T) {
    if (insert(obj) == -1L) {
      update(obj)
    }
  }

  // Inserts all objects and hands every one whose insert reported a conflict (-1) to [conflict].
  open suspend fun upsert(objects: List<T>, conflict: (T) -> Unit = { update(it) }) {
    // Relies on insert returning ids in input order, so a -1 at index i marks objects[i] as the
    // conflicting one.
    insert(objects).forEachIndexed { i, id ->
      if (id == -1L) {
        conflict(objects[i])
      }
    }
  }
}
