/*
 * Contract for converting and translating result code strings, with cancel and reset.
 */
package jp.co.alridor.PocketMIRAI;

public interface ResultCodeConverter {
  boolean convert(String code);

  String translateCode(String code);

  void cancel();

  void reset();
}
