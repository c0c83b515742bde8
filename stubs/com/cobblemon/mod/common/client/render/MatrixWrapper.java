// Stand-in for Cobblemon's MatrixWrapper: where a model's locator stands.
package com.cobblemon.mod.common.client.render;

public class MatrixWrapper {
}
