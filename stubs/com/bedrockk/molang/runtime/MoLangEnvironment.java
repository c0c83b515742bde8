// Stand-in for Molang's MoLangEnvironment: the structs a runtime's scripts read, such as query.
package com.bedrockk.molang.runtime;

public class MoLangEnvironment {
    public Object query = new Object();
}
