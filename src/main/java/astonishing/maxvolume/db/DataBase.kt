/*
 * Room database holding Volume rows, built once and then shared through getDataBase. The first
 * call builds it with a creation callback that seeds default volumes and with a chain of
 * migrations from version 1 to 6, each altering vc_table. VolumeStateConverter lets Room store
 * VolumeState values. Migrations from 3 onward catch and log SQL errors instead of aborting the
 * upgrade.
 */
package astonishing.maxvolume.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import astonishing.maxvolume.audio.Logger
import astonishing.maxvolume.audio.VolumeRepository
import astonishing.maxvolume.db.dao.VolumeDao
import astonishing.maxvolume.model.Volume

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Database(entities = [Volume::class], version = 6, exportSchema = false)
@TypeConverters(VolumeStateConverter::class)
abstract class DataBase : RoomDatabase() {

    abstract fun volumeDao(): VolumeDao

    companion object {
        @Volatile
        private var INSTANCE: DataBase? = null


        /**
         * Only the first call takes the lock and builds the database; later calls return the
         * cached instance without locking.
         */
        fun getDataBase(context: Context): DataBase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                val db = buildDatabase(context)
                INSTANCE = db
                db
            }
        }

        /* Migration*/
        private object MigrationErrorLogger {
            /**
             * The message combines the step description, both versions and the exception text, and
             * it goes only to Logger; nothing is rethrown from here.
             */
            fun logMigrationError(message: String, startVersion: Int, endVersion: Int, exception: Exception) {
                val errorMessage = "Migration failed from $startVersion to $endVersion $message ${exception.message}"
                Logger.logMessage("DataBase", errorMessage, null)
            }
        }

        private class Migration1To2 : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get deletedStatus 0 through the DEFAULT, which SQLite requires
                // when a NOT NULL column is added to a table that may already hold rows.
                database.execSQL("ALTER TABLE vc_table ADD COLUMN 'deletedStatus' INTEGER NOT NULL DEFAULT 0")
            }
        }

        private class Migration2To3 : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE vc_table ADD COLUMN 'profile' INTEGER NOT NULL DEFAULT 0")

            }
        }

        private class Migration3To4 : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // On a database that reached version 3 through Migration2To3 the column
                    // already exists, so this ALTER fails with a duplicate-column error; the catch
                    // logs it and lets the upgrade go on.
                    database.execSQL("ALTER TABLE vc_table ADD COLUMN 'profile' INTEGER NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    MigrationErrorLogger.logMigrationError("add profile", 3, 4, e)
                }
            }
        }

        private class Migration4To5 : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE vc_table ADD COLUMN 'profile' INTEGER NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    MigrationErrorLogger.logMigrationError("add profile", 4, 5, e)
                }
            }
        }

        private class Migration5To6 : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE vc_table ADD COLUMN 'profile' INTEGER NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    MigrationErrorLogger.logMigrationError("add profile", 5, 6, e)
                }
            }
        }



        /**
         * Room chains these by start and end version, so an upgrade from version 1 runs all five
         * in order, and a gap in the chain would stop Room from opening an older database.
         */
        private fun createMigrations(): Array<Migration> = arrayOf(
                Migration1To2(),
                Migration2To3(),
                Migration3To4(),
                Migration4To5(),
                Migration5To6()
        )

        /* Migration*/

        private fun buildDatabase(context: Context): DataBase {

            // applicationContext keeps the cached singleton from holding on to an Activity, and
            // the fixed file name means every call opens the same database.
            val db = Room.databaseBuilder(context.applicationContext,
                    DataBase::class.java, "TeamDeskDataBase")
                    .addCallback(object : RoomDatabase.Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            // Fill the new database with the default volumes
                            GlobalScope.launch {
                                val volumes = VolumeRepository.getDefaultVolumes(context)
                                getDataBase(context).volumeDao().insert(volumes)
                            }
                        }
                    })
                    .addMigrations(*createMigrations())
                    .build()

            return db
        }
    }
}
