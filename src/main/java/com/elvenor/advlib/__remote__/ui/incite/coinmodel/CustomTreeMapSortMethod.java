/*
 * Groups three small types for ordering named counts: MyKey wraps a name with name-based equality
 * and hashing, MyValue wraps an int count ordered ascending, and KeyWrap pairs the two, ordering
 * by the value's count while equality goes by the key's name.
 */
package com.elvenor.advlib.__remote__.ui.incite.coinmodel;

public class CustomTreeMapSortMethod {

  static class KeyWrap implements Comparable<KeyWrap> {

    MyKey key;
    MyValue val;

    KeyWrap(MyKey key, MyValue val) {
      this.key = key;
      this.val = val;
    }

    int compare(KeyWrap other) {
      if (other == null) {
        throw new IllegalArgumentException("The argument other can not be null!");
      } else {
        // Ordering ignores the key, so in a sorted collection two wraps with the same count
        // compare as 0 and are treated as one entry.
        return this.val.compareTo(other.val);
      }
    }

    public int compareTo(KeyWrap o) {
      return compare(o);
    }

    public boolean equals(Object obj) {
      return obj == this ||
          obj instanceof KeyWrap && ((KeyWrap) obj).key.equals(key);
    }
  }

  static class MyKey {

    String name;

    MyKey(String name) {
      this.name = name;
    }

    public int hashCode() {
      return name.hashCode();
    }

    public boolean equals(Object obj) {
      return obj == this ||
          obj instanceof MyKey && ((MyKey) obj).name.equals(name);
    }

    public String toString() {
      return String.valueOf(name);
    }
  }

  static class MyValue implements Comparable<MyValue> {

    int count;

    MyValue(int count) {
      this.count = count;
    }

    public int compareTo(MyValue o) {
      if (o == null) {
        throw new IllegalArgumentException(
            "The argument other can not be null!");
      } else {
        // Sorts ascending by count: comparing 5 with 3 gives 2, so the larger count sorts after
        // the smaller one.
        return this.count - o.count;
      }
    }

    public String toString() {
      return String.valueOf(count);
    }
  }
}
