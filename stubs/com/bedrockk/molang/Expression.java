// Stand-in for Molang's Expression: one parsed Molang expression.
package com.bedrockk.molang;

public interface Expression {
}
