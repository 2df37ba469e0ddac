package cn.melnorio.commons.extra.codegen.enums;

/**
 * 列的查询方式。LT、LTE写在mapper XML中时值在前、列在后（#{value} &gt; column），
 * 因此它们的符号为 &gt; 与 &gt;=，XML中无需转义 &lt;
 */
public enum SearchType {
  EQ("="),
  NE("!="),
  GT(">"),
  GTE(">="),
  LT(">"),
  LTE(">="),
  LIKE("like"),
  BETWEEN("between");

  private final String symbol;

  SearchType(String symbol) {
    this.symbol = symbol;
  }

  public String getSymbol() {
    return symbol;
  }
}
