/*
 * Serializes and deserializes String values for fastjson through the shared instance field, since
 * the constructor is private. write emits JSON null for a null value and a quoted string
 * otherwise; deserialze returns whatever string the parser reads.
 */
package com.alibaba.wireless.data;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.io.IOException;
import java.lang.reflect.Type;

  public class AliStringCodec implements ObjectSerializer, ObjectDeserializer {
    public static AliStringCodec instance = new AliStringCodec();
    private AliStringCodec() {

    }

  @SuppressWarnings("unchecked")
  public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
    SerializeWriter out = serializer.out;
    String string = (String) object;
    // null的校验
      if (string == null) {
        out.writeNull();
      } else {
        out.writeString(string);
      }
  }
  public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
    String str = parser.parseString();
    // The cast to T is unchecked, so the target type must accept a String.
    return (T) str;
  }

}
