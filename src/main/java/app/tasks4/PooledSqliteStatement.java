/*
 * Pools reusable argument holders for SQL queries in a static TreeMap keyed by argCount. obtain
 * takes the smallest pooled holder whose argCount is at least the requested count, or builds a new
 * one, and sets its sql and capacity. The bind methods record a type code and a value per index,
 * bindTo replays them onto another program, and recycle puts the holder back into the pool.
 */
package app.tasks4;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sqlite.SqlProgram;
import sqlite.SqlQuery;

public final class PooledSqliteStatement implements SqlQuery, SqlProgram {
    public static final TreeMap<Integer, PooledSqliteStatement> statementPool = new TreeMap<>();

    // Binding type per index: 1 null, 2 long, 3 double, 4 string, 5 blob
    public final int[] types;
    public final long[] longs;
    public final double[] doubles;
    public final String[] strings;
    public final byte[][] blobs;
    public final int argCount;
    public int capacity;
    public volatile String sql;

    public PooledSqliteStatement(int i) {
        this.argCount = i;
        // The arrays get argCount plus one slots because bind indices are 1-based; bindTo never
        // reads slot 0.
        int i2 = i + 1;
        this.types = new int[i2];
        this.longs = new long[i2];
        this.doubles = new double[i2];
        this.strings = new String[i2];
        this.blobs = new byte[i2][];
    }

    @Override
    public final void bindTo(SqlProgram program) {
        // Only indices 1 to capacity are replayed, and an index whose type is still 0 is skipped;
        // obtain resets neither the types nor the values, so an index keeps its previous binding
        // until it is bound again.
        for (int i = 1; i <= this.capacity; i++) {
            int i2 = this.types[i];
            if (i2 == 1) {
                program.bindNull(i);
            } else if (i2 == 2) {
                program.bindLong(i, this.longs[i]);
            } else if (i2 == 3) {
                program.bindDouble(i, this.doubles[i]);
            } else if (i2 == 4) {
                program.bindString(i, this.strings[i]);
            } else if (i2 == 5) {
                program.bindBlob(this.blobs[i], i);
            }
        }
    }

    @Override
    public final void close() {
    }

    @Override
    public final String getSql() {
        return this.sql;
    }

    @Override
    public final void bindLong(int i, long value) {
        this.types[i] = 2;
        this.longs[i] = value;
    }

    @Override
    public final void bindBlob(byte[] bytes, int i) {
        this.types[i] = 5;
        this.blobs[i] = bytes;
    }

    @Override
    public final void bindNull(int i) {
        this.types[i] = 1;
    }

    @Override
    public final void bindString(int i, String str) {
        this.types[i] = 4;
        this.strings[i] = str;
    }

    @Override
    public final void bindDouble(int i, double d) {
        this.types[i] = 3;
        this.doubles[i] = d;
    }

    public final static PooledSqliteStatement obtain(int i, String str) {
        TreeMap<Integer, PooledSqliteStatement> treeMap = statementPool;
        synchronized (treeMap) {
            // ceilingEntry picks the smallest argCount not below i: with holders of 4 and 10
            // pooled, obtain(5) removes the 10 holder and sets its capacity to 5, so capacity
            // never exceeds argCount.
            Map.Entry<Integer, PooledSqliteStatement> ceilingEntry = treeMap.ceilingEntry(Integer.valueOf(i));
            if (ceilingEntry != null) {
                treeMap.remove(ceilingEntry.getKey());
                PooledSqliteStatement value = ceilingEntry.getValue();
                value.sql = str;
                value.capacity = i;
                return value;
            }
        }

        // When no pooled holder fits, a new one sized exactly i is built outside the lock.
        PooledSqliteStatement newStatement = new PooledSqliteStatement(i);
        newStatement.sql = str;
        newStatement.capacity = i;
        return newStatement;
    }

    public final void recycle() {
        TreeMap<Integer, PooledSqliteStatement> treeMap = statementPool;
        synchronized (treeMap) {
            // put replaces any holder already stored under the same argCount, so the pool keeps at
            // most one holder per size.
            treeMap.put(Integer.valueOf(this.argCount), this);
            // Once the pool grows past 15, trim it to 10 by dropping the largest entries
            if (treeMap.size() > 15) {
                // The loop calls next and remove exactly size times, so a pool of 16 loses its 6
                // largest keys.
                int size = treeMap.size() - 10;
                Iterator<Integer> it = treeMap.descendingKeySet().iterator();
                int i = size;
                while (true) {
                    int i2 = i - 1;
                    if (i <= 0) {
                        break;
                    } else {
                        i = i2;
                    }
                    it.next();
                    it.remove();
                }
            }
        }
    }
}
