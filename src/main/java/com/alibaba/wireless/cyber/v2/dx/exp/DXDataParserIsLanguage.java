package com.alibaba.wireless.cyber.v2.dx.exp;

import com.alibaba.wireless.cyber.v2.dx.AliDXLanguageInterface;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * Template expression isLanguage(lang): true when the app language equals lang (case-insensitive),
 * false for a missing argument.
 */
public class DXDataParserIsLanguage extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ISLANGUAGE = -63944323374154486L;

    private final AliDXLanguageInterface mLanguage = new AliDXLanguageInterface();

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length == 0 || args[0] == null) {
            return false;
        }
        return mLanguage.isLanguage(String.valueOf(args[0]));
    }
}
