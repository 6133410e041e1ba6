/*
 * Declares integer subtype codes and a set of protobuf-nano message classes that turn live-room
 * notifications into protobuf wire bytes and back. Each class follows one cycle. The constructor
 * calls clear to set defaults and invalidate the cached size. writeTo and computeSerializedSize
 * walk the fields that differ from their defaults, in field-number order, and mergeFrom reads tags
 * until end of input. The static parseFrom overloads build a fresh instance and merge into it.
 * ShareGoodsListMsg nests ShareGood messages as a repeated field, taking ShareGood.emptyArray as
 * its cleared value and ShareGood.mergeFrom for each element.
 */
package com.taobao.taolive.sdk.model.message;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The interface declares no methods and serves only as a holder for constants and static nested
 * classes, so nothing ever has to implement it.
 */
public interface TBLiveMessage {
    /**
     * These are compile-time int constants, so the compiler copies their values into every class
     * that reads them; changing one means recompiling each user.
     */
    public final static int SubType_None = 0;
    public final static int SubType_JoinNotify = 10005;
    /** 商品关闭大浮层*/
    public final static int SubType_CloseGoodsShowCase = 10009;
    /**
     * This code is declared out of numeric order, after 10009. Check the whole list before adding
     * a code so no value is reused.
     */
    public final static int SubType_ShareGoodsList = 10008;
    public final static int SubType_TradeShow = 10010;
    /** 主播收到编辑商品成功消息广播给用户 */
    public final static int SubType_EndEditItem = 10011;


    /**
     * Carries two int32 counts on fields 1 and 2, a string-to-string map addUsers on field 3, and
     * an int64 pageViewCount on field 4.
     */
    public static final class JoinNotify extends MessageNano {
        /**
         * A shared zero-length array, created once. It is volatile so that a thread seeing it
         * non-null outside the lock also sees the finished array.
         */
        private static volatile JoinNotify[] _emptyArray = null;
        public int totalCount;
        public int onlineCount;
        public java.util.Map<String, String> addUsers;
        public long pageViewCount;

        /**
         * Uses double-checked locking. The outer null test skips the lock once the array exists.
         * The inner test, under InternalNano.LAZY_INIT_LOCK, stops two threads that both saw null
         * from each creating one. Every caller gets the same instance, which can be shared because
         * a zero-length array has no elements to write.
         */
        public static JoinNotify[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new JoinNotify[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear so that a new instance holds the same defaults as one that has been reset,
         * including cachedSize at -1.
         */
        public JoinNotify() {
            super();
            clear();
        }

        /**
         * Resets each field to its wire default and returns this for chaining. addUsers becomes
         * null rather than an empty map, so code that puts entries directly must first assign a
         * map.
         */
        public JoinNotify clear() {
            totalCount = 0;
            onlineCount = 0;
            addUsers = null;
            pageViewCount = 0L;
            // -1 marks the serialized size as not yet computed, so the next size query recomputes
            // it instead of reusing a stale value.
            cachedSize = -1;
            return this;
        }

        /**
         * Fields are written in field-number order, and only when they differ from their default.
         * These conditions must match those in computeSerializedSize; if one side changes without
         * the other, the length written for a nested copy of this message disagrees with the bytes
         * that follow.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A count of 0 is not written, and a reader then falls back to 0, so the round trip
            // still holds. A negative value counts as set and takes ten varint bytes after the tag
            // byte.
            if (totalCount != 0) {
                output.writeInt32(1, totalCount);
            }
            if (onlineCount != 0) {
                output.writeInt32(2, onlineCount);
            }
            // Null means absent. A non-null map is written as one field-3 record per entry, so an
            // empty map adds no bytes.
            if (addUsers != null) {
                InternalNano.serializeMapField(output, addUsers, 3,
                        InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            if (pageViewCount != 0L) {
                output.writeInt64(4, pageViewCount);
            }
            // The base writeTo runs after this class's own fields. This mirrors
            // computeSerializedSize, which starts its total from the base size.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base size and adds the tag-plus-payload size of each field that
            // writeTo would emit. For example, totalCount = 5 adds 1 tag byte and 1 varint byte, 2
            // in all.
            int size = super.computeSerializedSize();
            if (totalCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, totalCount);
            }
            if (onlineCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, onlineCount);
            }
            if (addUsers != null) {
                size += InternalNano.computeMapFieldSize(addUsers, 3,
                        InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            if (pageViewCount != 0L) {
                // pageViewCount = 300 adds 1 tag byte plus 2 varint bytes: 300 needs 9 bits, and a
                // varint carries 7 bits per byte.
                size += CodedOutputByteBufferNano.computeInt64Size(4, pageViewCount);
            }
            return size;
        }

        @Override
        public JoinNotify mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            // The factory is fetched once per call and passed to each mergeMapEntry, which uses it
            // to get the map that new entries go into.
            final MapFactories.MapFactory __mapFactory = MapFactories.getMapFactory();
            // Reads tag after tag until readTag returns 0, which marks the end of the buffer or
            // the active length limit when this message is nested. A tag is the field number
            // shifted left 3 bits, OR the wire type: 8 is field 1 varint, 16 is field 2 varint, 26
            // is field 3 length-delimited, and 32 is field 4 varint.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Java matches cases by value, so putting default first changes nothing.
                    // Unknown tags are skipped by parseUnknownField, so input carrying extra
                    // fields still parses. A false return ends the parse and keeps the fields read
                    // so far.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // If the field appears more than once, each read overwrites the last, so
                        // the final value on the wire wins.
                        totalCount = input.readInt32();
                        break;
                    }
                    case 16: {
                        onlineCount = input.readInt32();
                        break;
                    }
                    case 26: {
                        // Each map entry arrives as its own field-3 record. mergeMapEntry reads
                        // one entry with key tag 10 (field 1, length-delimited) and value tag 18
                        // (field 2, length-delimited) and returns the map holding it. The result
                        // is stored back because the field may still be null. An entry whose key
                        // already exists replaces the old value.
                        addUsers = InternalNano.mergeMapEntry(input, addUsers,
                                __mapFactory, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    }
                    case 32: {
                        pageViewCount = input.readInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Parses the whole array into a new instance. Malformed bytes surface as
         * InvalidProtocolBufferNanoException instead of a plain IOException.
         */
        public static JoinNotify parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new JoinNotify(), data);
        }

        /**
         * Reads from the stream's current position until readTag returns 0, that is, the end of
         * the buffer or whatever limit the caller has pushed.
         */
        public static JoinNotify parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new JoinNotify().mergeFrom(input);
        }
    }

    /**
     * 信息摘要
     */
    public static final class DigCount extends MessageNano {

        private static volatile DigCount[] _emptyArray = null;
        /**
         * 数据摘要
         */
        public java.util.Map<String, Long> value;

        public static DigCount[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DigCount[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DigCount() {
            super();
            clear();
        }

        /**
         * A null value means the map field is absent; a cleared DigCount therefore serializes to
         * zero bytes.
         */
        public DigCount clear() {
            value = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // The map has String keys and Long values on field 1. TYPE_INT64 makes each entry's
            // value a varint instead of a length-delimited string.
            if (this.value != null) {
                InternalNano.serializeMapField(output, this.value, 1,
                        InternalNano.TYPE_STRING, InternalNano.TYPE_INT64);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.value != null) {
                // Each entry adds its record tag, its length prefix, and the sizes of its key and
                // value, matching what serializeMapField writes.
                size += InternalNano.computeMapFieldSize(this.value, 1,
                        InternalNano.TYPE_STRING, InternalNano.TYPE_INT64);
            }
            return size;
        }

        @Override
        public DigCount mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            final MapFactories.MapFactory __mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1, length-delimited, holding one map entry per record. The
                    // value tag here is 16, not 18, because an int64 value is a varint: field 2
                    // with wire type 0 gives 2 << 3 | 0 = 16.
                    case 10: {
                        this.value = InternalNano.mergeMapEntry(input, this.value,
                                __mapFactory, InternalNano.TYPE_STRING, InternalNano.TYPE_INT64, null, 10, 16);
                        break;
                    }
                }
            }
        }

        public static DigCount parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DigCount(), data);
        }

        public static DigCount parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new DigCount().mergeFrom(input);
        }
    }

    /**
     * 业务摘要
     */
    public static final class BizCount extends MessageNano {

        private static volatile BizCount[] _emptyArray = null;
        /**
         * 数据摘要
         */
        public long value;

        public static BizCount[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BizCount[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BizCount() {
            super();
            clear();
        }

        /**
         * 0L is the default, so a cleared BizCount writes no bytes at all.
         */
        public BizCount clear() {
            value = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // As an int64 varint, a negative value takes ten bytes: value = -1 gives 1 tag byte
            // plus 10, 11 in all.
            if (this.value != 0L) {
                output.writeInt64(1, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.value != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.value);
            }
            return size;
        }

        @Override
        public BizCount mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with varint wire type, read as a 64-bit value.
                    case 8: {
                        this.value = input.readInt64();
                        break;
                    }
                }
            }
        }

        public static BizCount parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BizCount(), data);
        }

        public static BizCount parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new BizCount().mergeFrom(input);
        }
    }

    /**
     * Holds a goodsIndex int32 on field 1, a repeated ShareGood list on field 2, and a totalCount
     * int32 on field 3.
     */
    public static final class ShareGoodsListMsg extends MessageNano {
        private static volatile ShareGoodsListMsg[] _emptyArray = null;
        public int goodsIndex;
        /**
         * clear sets this to the shared ShareGood.emptyArray(), so after construction readers get
         * a zero-length array rather than null.
         */
        public ShareGood[] goodsList;
        public int totalCount;

        public static ShareGoodsListMsg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareGoodsListMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ShareGoodsListMsg() {
            super();
            clear();
        }

        public ShareGoodsListMsg clear() {
            goodsIndex = 0;
            // The shared zero-length array is used here. writeTo's length check and mergeFrom's
            // append path still accept null, since callers can assign the field directly.
            goodsList = ShareGood.emptyArray();
            totalCount = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (goodsIndex != 0) {
                output.writeInt32(1, goodsIndex);
            }
            // Each non-null element is written as its own field-2 record (tag 18,
            // length-prefixed). Null slots are skipped, so the count written can be lower than
            // goodsList.length.
            if (goodsList != null && goodsList.length > 0) {
                for (int i = 0; i < goodsList.length; i++) {
                    ShareGood element = goodsList[i];
                    if (element != null) {
                        // writeMessage writes the element's size as a length prefix before its
                        // bytes. The element must not change between the size pass and the write,
                        // or the prefix and the body disagree.
                        output.writeMessage(2, element);
                    }
                }
            }
            if (totalCount != 0) {
                output.writeInt32(3, totalCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (goodsIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, goodsIndex);
            }
            // Skips null slots exactly as writeTo does, so the totals agree. Each element adds a
            // tag byte, a length varint, and its own size; an element of 20 bytes adds 1 + 1 + 20
            // = 22.
            if (goodsList != null && goodsList.length > 0) {
                for (int i = 0; i < goodsList.length; i++) {
                    ShareGood element = goodsList[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (totalCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, totalCount);
            }
            return size;
        }

        @Override
        public ShareGoodsListMsg mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        goodsIndex = input.readInt32();
                        break;
                    }
                    case 18: {
                        // getRepeatedFieldArrayLength counts this record plus every tag-18 record
                        // that directly follows it, then rewinds the input to the first element.
                        // This lets all consecutive elements go into one new array.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // New elements are appended after the existing ones, so merging twice
                        // accumulates items. For example, with 2 existing items and 3 consecutive
                        // records, the new array has 5 slots: 0 and 1 are copied, and 2 to 4 are
                        // read.
                        int i = goodsList == null ? 0 : goodsList.length;
                        ShareGood[] newArray = new ShareGood[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(goodsList, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by a readTag that consumes the
                        // next tag-18 record already counted. The last one is read without it, so
                        // the outer loop's readTag sees the tag of whatever field comes next.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ShareGood();
                            // readMessage reads the length prefix, limits the input to that many
                            // bytes while ShareGood.mergeFrom runs, and then restores the outer
                            // limit. Hitting that limit is what makes the inner readTag return 0.
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new ShareGood();
                        input.readMessage(newArray[i]);
                        // The field is repointed only after every element is read, so an exception
                        // partway through leaves the previous array in place.
                        goodsList = newArray;
                        break;
                    }
                    case 24: {
                        totalCount = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static ShareGoodsListMsg parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareGoodsListMsg(), data);
        }

        public static ShareGoodsListMsg parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new ShareGoodsListMsg().mergeFrom(input);
        }
    }

    /**
     * Seven string fields on numbers 1 to 7, all length-delimited.
     */
    public static final class ShareMessage extends MessageNano {
        private static volatile ShareMessage[] _emptyArray = null;
        public String content;
        public String title;
        public String picUrl;
        public String actionUrl;
        public String shareType;
        public String shareId;
        public String price;

        public static ShareMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ShareMessage() {
            super();
            clear();
        }

        /**
         * Strings reset to empty rather than null. writeTo and computeSerializedSize call equals
         * on each field, so a null assigned to any of them makes those methods throw
         * NullPointerException.
         */
        public ShareMessage clear() {
            content = "";
            title = "";
            picUrl = "";
            actionUrl = "";
            shareType = "";
            shareId = "";
            price = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // An empty string counts as unset and is not written. A reader sees empty again, so on
            // the wire an empty value and an absent one look the same.
            if (!content.equals("")) {
                output.writeString(1, content);
            }
            if (!title.equals("")) {
                output.writeString(2, title);
            }
            if (!picUrl.equals("")) {
                output.writeString(3, picUrl);
            }
            if (!actionUrl.equals("")) {
                output.writeString(4, actionUrl);
            }
            if (!shareType.equals("")) {
                output.writeString(5, shareType);
            }
            if (!shareId.equals("")) {
                output.writeString(6, shareId);
            }
            if (!price.equals("")) {
                output.writeString(7, price);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // computeStringSize counts UTF-8 bytes, not chars. "abc" gives 1 tag byte + 1 length
            // byte + 3 = 5 bytes, while three CJK characters take 9 payload bytes.
            if (!content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, content);
            }
            if (!title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, title);
            }
            if (!picUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, picUrl);
            }
            if (!actionUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, actionUrl);
            }
            if (!shareType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, shareType);
            }
            if (!shareId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, shareId);
            }
            if (!price.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, price);
            }
            return size;
        }

        @Override
        public ShareMessage mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tags 10 to 58 step by 8: field n with wire type 2 gives n * 8 + 2, so price
                    // on field 7 is 58.
                    case 10: {
                        content = input.readString();
                        break;
                    }
                    case 18: {
                        title = input.readString();
                        break;
                    }
                    case 26: {
                        picUrl = input.readString();
                        break;
                    }
                    case 34: {
                        actionUrl = input.readString();
                        break;
                    }
                    case 42: {
                        shareType = input.readString();
                        break;
                    }
                    case 50: {
                        shareId = input.readString();
                        break;
                    }
                    case 58: {
                        price = input.readString();
                        break;
                    }
                }
            }
        }

        public static ShareMessage parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareMessage(), data);
        }

        public static ShareMessage parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new ShareMessage().mergeFrom(input);
        }
    }


    /**
     * Holds an int32 type on field 1 and a nick string on field 2. Both are omitted when they hold
     * their defaults of 0 and empty.
     */
    public static final class TradeShowNotify extends MessageNano {
        private static volatile TradeShowNotify[] _emptyArray = null;
        public int type;
        public String nick;

        public static TradeShowNotify[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TradeShowNotify[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TradeShowNotify() {
            super();
            clear();
        }

        public TradeShowNotify clear() {
            type = 0;
            nick = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A type of 0 is not written, so the receiver cannot tell an explicit 0 from an absent
            // field.
            if (type != 0) {
                output.writeInt32(1, type);
            }
            if (!nick.equals("")) {
                output.writeString(2, nick);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (!nick.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, nick);
            }
            return size;
        }

        @Override
        public TradeShowNotify mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint; tag 18 below is field 2, length-delimited.
                    case 8: {
                        type = input.readInt32();
                        break;
                    }
                    case 18: {
                        nick = input.readString();
                        break;
                    }
                }
            }
        }


        public static TradeShowNotify parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TradeShowNotify(), data);
        }

        public static TradeShowNotify parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new TradeShowNotify().mergeFrom(input);
        }
    }

    /**
     * Eleven string fields on numbers 1 to 11 plus a string map extendVal on 12. ShareGoodsListMsg
     * parses each element of goodsList through this class inside a readMessage length limit.
     */
    public static final class ShareGood extends MessageNano {

        private static volatile ShareGood[] _emptyArray = null;

        /**
         * 商品 id
         */
        public java.lang.String itemId;

        /**
         * 商品标题
         */
        public java.lang.String itemName;

        /**
         * 商品主图片
         */
        public java.lang.String itemPic;

        /**
         * 商品价格
         */
        public java.lang.String itemPrice;

        /**
         * 商品地址
         */
        public java.lang.String itemUrl;

        /**
         * 购买人数
         */
        public java.lang.String buyCount;

        public java.lang.String itemH5TaokeUrl;

        public java.lang.String itemIcon;

        /**
         * isDuplicate and isEdit are strings on the wire, not booleans, so they follow the
         * empty-string-is-unset rule, and any non-empty text is written as it stands.
         */
        public java.lang.String isDuplicate;
        public java.lang.String isEdit;
        /**
         * 商品的自定义角标
         */
        public java.lang.String activityIcon;
        /**
         * Null means absent. clear sets it to null while every other field gets an empty string.
         */
        public java.util.Map<java.lang.String, java.lang.String> extendVal;

        /**
         * Returns the shared zero-length array that ShareGoodsListMsg.clear stores in goodsList.
         */
        public static ShareGood[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareGood[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ShareGood() {
            super();
            this.clear();
        }

        /**
         * Called from the constructor and usable to reuse an instance. Every string goes back to
         * empty so the equals checks in writeTo cannot meet null.
         */
        public ShareGood clear() {
            itemId = "";
            itemName = "";
            itemPic = "";
            itemPrice = "";
            itemUrl = "";
            buyCount = "";
            itemH5TaokeUrl = "";
            itemIcon = "";
            isDuplicate = "";
            isEdit = "";
            activityIcon = "";
            extendVal = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!this.itemId.equals("")) {
                output.writeString(1, this.itemId);
            }
            if (!this.itemName.equals("")) {
                output.writeString(2, this.itemName);
            }
            if (!this.itemPic.equals("")) {
                output.writeString(3, this.itemPic);
            }
            if (!this.itemPrice.equals("")) {
                output.writeString(4, this.itemPrice);
            }
            if (!this.itemUrl.equals("")) {
                output.writeString(5, this.itemUrl);
            }
            if (!this.buyCount.equals("")) {
                output.writeString(6, this.buyCount);
            }
            if (!this.itemH5TaokeUrl.equals("")) {
                output.writeString(7, this.itemH5TaokeUrl);
            }
            if (!this.itemIcon.equals("")) {
                output.writeString(8, this.itemIcon);
            }
            if (!this.isDuplicate.equals("")) {
                output.writeString(9, this.isDuplicate);
            }
            if (!this.isEdit.equals("")) {
                output.writeString(10, this.isEdit);
            }
            if (!this.activityIcon.equals("")) {
                output.writeString(11, this.activityIcon);
            }
            // Each entry becomes a separate record with tag 98, which is 12 << 3 | 2.
            if (this.extendVal != null) {
                InternalNano.serializeMapField(output, this.extendVal, 12,
                        InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The checks mirror writeTo one for one; a new field must be added to both, and to
            // mergeFrom, with the same number.
            int size = super.computeSerializedSize();
            if (!this.itemId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.itemId);
            }
            if (!this.itemName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.itemName);
            }
            if (!this.itemPic.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.itemPic);
            }
            if (!this.itemPrice.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.itemPrice);
            }
            if (!this.itemUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.itemUrl);
            }
            if (!this.buyCount.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.buyCount);
            }
            if (!this.itemH5TaokeUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.itemH5TaokeUrl);
            }
            if (!this.itemIcon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.itemIcon);
            }
            if (!this.isDuplicate.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.isDuplicate);
            }
            if (!this.isEdit.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.isEdit);
            }
            if (!this.activityIcon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.activityIcon);
            }
            if (this.extendVal != null) {
                size += InternalNano.computeMapFieldSize(this.extendVal, 12,
                        InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public ShareGood mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            // Unlike the other classes, the default label sits last here. Java matches cases by
            // value, so the label order does not change which branch runs.
            final MapFactories.MapFactory __mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.itemId = input.readString();
                        break;
                    }
                    case 18: {
                        this.itemName = input.readString();
                        break;
                    }
                    case 26: {
                        this.itemPic = input.readString();
                        break;
                    }
                    case 34: {
                        this.itemPrice = input.readString();
                        break;
                    }
                    case 42: {
                        this.itemUrl = input.readString();
                        break;
                    }
                    case 50: {
                        this.buyCount = input.readString();
                        break;
                    }
                    case 58: {
                        this.itemH5TaokeUrl = input.readString();
                        break;
                    }
                    case 66: {
                        this.itemIcon = input.readString();
                        break;
                    }
                    case 74: {
                        this.isDuplicate = input.readString();
                        break;
                    }
                    case 82: {
                        this.isEdit = input.readString();
                        break;
                    }
                    case 90: {
                        this.activityIcon = input.readString();
                        break;
                    }
                    case 98: {
                        // Tag 98 is field 12, length-delimited. Keys and values use tags 10 and
                        // 18, as in JoinNotify.addUsers.
                        this.extendVal = InternalNano.mergeMapEntry(input, this.extendVal,
                                __mapFactory, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    }
                    default: {
                        // An unknown tag is skipped. A false return stops the parse, which also
                        // ends the enclosing readMessage call in ShareGoodsListMsg.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone ShareGood from a complete byte array; inside a list, elements go
         * through readMessage instead.
         */
        public static ShareGood parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareGood(), data);
        }

        public static ShareGood parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new ShareGood().mergeFrom(input);
        }
    }
    /**
     * One int32 on field 1. A cleared instance holds 0 and serializes to an empty byte array, so
     * it can be sent with no payload at all.
     */
    public static final class CloseGoodsShowCaseMsg extends MessageNano {

        private static volatile CloseGoodsShowCaseMsg[] _emptyArray = null;

        public int unused;

        public static CloseGoodsShowCaseMsg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloseGoodsShowCaseMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloseGoodsShowCaseMsg() {
            super();
            clear();
        }

        public CloseGoodsShowCaseMsg clear() {
            unused = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Only a non-zero value is written, as tag 8 followed by a varint.
            if (unused != 0) {
                output.writeInt32(1, unused);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (unused != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, unused);
            }
            return size;
        }

        @Override
        public CloseGoodsShowCaseMsg mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint; anything else falls to parseUnknownField.
                    case 8: {
                        unused = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static CloseGoodsShowCaseMsg parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloseGoodsShowCaseMsg(), data);
        }

        public static CloseGoodsShowCaseMsg parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new CloseGoodsShowCaseMsg().mergeFrom(input);
        }
    }

    /**
     * Holds status as int32 on field 1, itemId as int64 on field 2, and itemVideoPlayUrl as a
     * string on field 3.
     */
    public static final class EndEditItemMsg extends MessageNano {

        private static volatile EndEditItemMsg[] _emptyArray = null;

        public int status;
        /**
         * On the wire this itemId is an int64, unlike ShareGood.itemId, which is a string. Moving
         * a value between the two needs explicit parsing or formatting.
         */
        public long itemId;
        public String itemVideoPlayUrl;
        public static EndEditItemMsg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndEditItemMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EndEditItemMsg() {
            super();
            clear();
        }

        public EndEditItemMsg clear() {
            status = 0;
            // The int literal 0 widens to long, matching the 0L test in writeTo.
            itemId = 0;
            itemVideoPlayUrl = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (status != 0) {
                output.writeInt32(1, status);
            }
            // For itemId = 123456: it needs 17 bits, so it takes 3 varint bytes plus 1 tag byte, 4
            // in all.
            if (itemId != 0L) {
                output.writeInt64(2, itemId);
            }
            // An empty URL is not written; after a round trip the reader gets the empty string
            // back from clear.
            if (!itemVideoPlayUrl.equals("")) {
                output.writeString(3, itemVideoPlayUrl);
            }
            super.writeTo(output);
        }
 
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, status);
            }
            if (itemId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, itemId);
            }
            if (!itemVideoPlayUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, itemVideoPlayUrl);
            }
            return size;
        }

        @Override
        public EndEditItemMsg mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        status = input.readInt32();
                        break;
                    }
                    // Tag 16 is field 2 as a varint read into a long; tag 26 below is field 3,
                    // length-delimited, read as a UTF-8 string.
                    case 16: {
                        itemId = input.readInt64();
                        break;
                    }
                    case 26: {
                    	itemVideoPlayUrl = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses the whole array into a fresh EndEditItemMsg, reporting malformed input as
         * InvalidProtocolBufferNanoException.
         */
        public static EndEditItemMsg parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndEditItemMsg(), data);
        }

        public static EndEditItemMsg parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new EndEditItemMsg().mergeFrom(input);
        }
    }
}
