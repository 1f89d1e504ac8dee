package jp.co.alridor.PocketMIRAI;

/**
 * ロギングで使用するタグを定義するクラス
 */
public class LogTags {

    // メイン画面のサービスのタグ
     public static final String Request ="REQUEST";
     // メイン画面のスレッドとハンドラのタグ
     public static final String Thread ="THREAD";
     // XMLパースのタグ
     public static final String XMLParse ="XMLPARSE";
     // メイン画面の処理時間計測用のタグ
     public static final String ElapsedTime ="ELAPSEDTIME";
     // マップ関連のタグ
     public static final String Map ="MAP";
     // データ更新関連のタグ
     public static final String DataUpdate ="DATAUPDATE";
     // データベース関連のタグ
     public static final String DB ="DB";
     // 結果コード関連のタグ
     public static final String ResultCodeConverter ="RESULTCODECONVERTER";

}
