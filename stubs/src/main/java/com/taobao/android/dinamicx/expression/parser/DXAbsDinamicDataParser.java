// Stand-in for the DinamicX SDK: base expression function; subclasses implement evalWithArgs.
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class DXAbsDinamicDataParser implements IDXDataParser {
    /** The expression function's name, for parsers that register by name; none by default. */
    public String getDxFunctionName() {
        return null;
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        return null;
    }
}
