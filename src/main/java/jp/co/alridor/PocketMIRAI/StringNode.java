/*
 * Tree node with a String key whose children sit in a TreeMap, so entrySet iterates them in key
 * order. A node is a leaf until its first insert. Inserting a key that already exists replaces
 * that child and its whole subtree.
 */
package jp.co.alridor.PocketMIRAI;

import java.util.Set;
import java.util.TreeMap;

public class StringNode {
  private String key;
  private TreeMap<String, StringNode> map;

  public StringNode(String key) {
    this.key = key;
  }

  public boolean isLeaf() {
    return map == null;
  }

  public String getKey() {
    return key;
  }

  public Set<java.util.Map.Entry<String, StringNode>> entrySet() {
    if (map == null) return null;
    return map.entrySet();
  }

  public StringNode find(String key) {
    if (map == null) return null;
    return map.get(key);
  }

  public StringNode insert(String key) {
    if (map == null) {
      map = new TreeMap<String, StringNode>();
    }
    final StringNode node = new StringNode(key);
    map.put(key, node);
    return node;
  }

  public StringNode insertChild(String key) {
    insert(key);
    return this;
  }
}
