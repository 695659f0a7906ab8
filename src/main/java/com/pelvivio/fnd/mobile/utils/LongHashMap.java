package com.pelvivio.fnd.mobile.utils;

import android.util.Log;

import java.io.Serializable;

/**
 * Hash table keyed by primitive long with separate chaining; not synchronized. The table and count
 * are serialized with the map, so a deserialized instance keeps its entries (the values must be
 * serializable).
 */
public class LongHashMap<T> implements java.io.Serializable{

	private static final long serialVersionUID = -4468049715013180454L;
	/**
     * The hash table data.
     */
    private Entry[] table;

    /**
     * The total number of entries in the hash table.
     */
    private int count;

    /**
     * Rehashes the table when count exceeds this threshold.
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    /**
     * Constructs a new, empty Hashtable with a specified initial 
     * capacity and a specified loadFactor.
     *
     * @param capacity The initial capacity of this hashtable
     * @param loadFactor the load factor of this hashtable
     */    
    public LongHashMap(int capacity, float loadFactor) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: "+ capacity);
        }
        if (loadFactor <= 0) {
            throw new IllegalArgumentException("Illegal Load: "+ loadFactor);
        }

        // A capacity of 0 becomes 1 so hash() never divides by zero.
        if (capacity == 0) {
            capacity = 1;
        }
        this.loadFactor = loadFactor;
        
        table = new Entry[capacity];
        // For example, a capacity of 20 at 0.75 gives a threshold of 15.
        threshold = (int) (capacity * loadFactor);
    }
 
    public LongHashMap(int capacity) {
    	this(capacity, 0.75f);
    }
    
    /**
     * Constructs a new, empty Hashtable with the default capacity and the default 
     * load factor.
     */
    public LongHashMap() {
        this(20, 0.75f);
    }

    private static int hash(long k, int length) {
        // Clearing the sign bit keeps the index non-negative; for example -1 maps to
        // Long.MAX_VALUE % length.
        return (int)((k & 0x7FFFFFFFFFFFFFFFl) % length);
    }

    public void clear() {
        Entry[] tab = table;
        for (int index = tab.length; --index >= 0; ) {
            tab[index] = null;
        }
        count = 0;
    }


    /**
     * Linear scan over every bucket. A null value throws, and entries stored with a null value
     * throw a NullPointerException here.
     */
    public boolean contains( T value) {
        if (value == null) {
            throw new NullPointerException();
        }

        Entry[] tab = table;
        for (int i = tab.length ; i-- > 0 ;) {
            for (Entry e = tab[i] ; e != null ; e = e.next) {
                if (e.value.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean containsKey(long key) {
    	
    	Entry[] tab = table;
        if (tab == null){
        	Log.e("LongHashMap", "table is null!");
        	return false;
        }
    		
        int index = hash(key, tab.length);
        
        for (Entry e = tab[index] ; e != null ; e = e.next) {
            if (e.key == key) {
                return true;
            }
        }
        return false;
    }

 
    public boolean containsValue( T value) {
        return contains(value);
    }
 
    public  T get(long key) {
    	Entry[] tab = table;    	
        if (tab == null){
        	Log.e("LongHashMap", "table is null!");
        	return null;        	 
        }
    			
        int index = hash(key, tab.length);
        
        for (Entry e = tab[index] ; e != null ; e = e. next) {
            if (e.key == key) {
                return (T) e.value;
            }
        }
        return null;
    }


    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Order follows the bucket layout, not insertion order.
     */
    public long[] keys() {
    	long[] keys;
    	if (count==0){
    		keys = new long[0];
    	} else {
	    	keys = new long[count];
	    	int nk = 0;
	        Entry[] tab = table;
	        for (int i = 0;  i < tab.length; i++) {
	            for (Entry e = tab[i] ; e != null ; e = e.next) {
	            	keys[nk++] = e.key;
	            }
	        }
    	}
    	
    	return keys;
    }
    

    public  T put(long key, T value) {
        // Makes sure the key is not already in the hashtable.
        
        Entry[] tab = table;
        if (tab == null){
        	Log.e("LongHashMap", "table is null!");
        	return null;
        }
 
        int index = hash(key, tab.length);
    	
        Entry e = tab[index];
        while(e != null) {
            if (e.key == key) {
            	Object oldValue = e.value;
            	e.value = value;
                return (T) oldValue;
            }
            e = e.next;
        }
        
        // The check runs before the insert, so the table grows on the insert made at the
        // threshold; the index must then be recomputed for the new length.
        if (count >= threshold) {
            // Rehash the table if the threshold is exceeded
            rehash();

            tab = table;
            index = hash(key, tab.length);
        }

        // Creates the new entry.
        Entry entry = new Entry(key, value, tab[index]);
        tab[index] = entry;      
        count++;
        return null;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a 
     * larger capacity. This method is called automatically when the 
     * number of keys in the hashtable exceeds this hashtable's capacity
     * and load factor.
     */
    protected void rehash() {
        Entry[] oldTable = table;

        int oldCapacity = oldTable.length;
        // The new capacity is 2n+1, which keeps it odd, e.g. 20 becomes 41.
        int newCapacity = oldCapacity * 2 + 1;

        Entry[] newTable = new Entry[newCapacity];
        
        this.threshold = (int) (newCapacity * loadFactor);
        this.table = newTable;

        for (int i = oldCapacity ; i-- > 0 ;) {
            for (Entry old = oldTable[i] ; old != null ; ) {
                Entry e = old;
                old = old.next;

                int index = hash(e.key, newCapacity);
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    public  T remove(long  key) {
        Entry[] tab = table;      
        if (tab == null){
        	Log.e("LongHashMap", "table is null!");
        	return null;
        }

        int index = hash(key, tab.length);
        Entry previousEntry = null;
        Entry e = tab[index];
        while(e != null) {
            if (e.key == key) {                
                if (previousEntry != null) {
                    previousEntry.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                this.count--;

                Object oldValue = e.value;
                // The value is cleared from the unlinked entry.
                e.value = null;
                return (T) oldValue;
            }
            previousEntry = e;
            e = e.next;
        }

        return null;
    }


    public int size() {
        return count;
    }



    private static class Entry implements Serializable {


        long  key;
        Object value;
        Entry next;

        protected Entry(long  key, Object value, Entry next) {
                this.key   = key;
                this.value = value;
                this.next  = next;
        }

    }
}
