/*
 * Models a tracking component identified by four spm segments, A through D, each with an optional
 * version. It can be built from the parsed spm map used by TrackVerify, and it can rebuild the
 * dotted spm string from its fields. Equality and hashing use only segments A to C and their
 * versions, so the D segment, id and arg1 do not affect matching. The id, name and desc fields are
 * inherited from Model.
 */
package com.alibaba.wireless.cbukmmcommon.trackverify.component

import com.alibaba.wireless.cbukmmcommon.trackverify.struct.Model

open class Component constructor(
    var spmA: String = "",
    var spmAVersion: String = "",
    var spmB: String = "",
    var spmBVersion: String = "",
    var spmC: String = "",
    var spmCVersion: String = "",
    var spmD: String = "",
    var spmDVersion: String = "",
    var arg1: String = ""
) : Model() {

    /**
     * Copies only entries that are present and not blank, so missing or blank keys keep the
     * empty-string defaults. The id is set only when it is not null, and arg1 is never filled from
     * the map.
     */
    constructor(spmMap: Map<String, String>, id: String?) : this() {
        if (spmMap.containsKey("spmA") && !spmMap["spmA"].isNullOrBlank()) {
            spmA = spmMap["spmA"].toString()
        }
        if (spmMap.containsKey("spmAVersion") && !spmMap["spmAVersion"].isNullOrBlank()) {
            spmAVersion = spmMap["spmAVersion"].toString()
        }
        if (spmMap.containsKey("spmB") && !spmMap["spmB"].isNullOrBlank()) {
            spmB = spmMap["spmB"].toString()
        }
        if (spmMap.containsKey("spmBVersion") && !spmMap["spmBVersion"].isNullOrBlank()) {
            spmBVersion = spmMap["spmBVersion"].toString()
        }
        if (spmMap.containsKey("spmC") && !spmMap["spmC"].isNullOrBlank()) {
            spmC = spmMap["spmC"].toString()
        }
        if (spmMap.containsKey("spmCVersion") && !spmMap["spmCVersion"].isNullOrBlank()) {
            spmCVersion = spmMap["spmCVersion"].toString()
        }
        if (spmMap.containsKey("spmD") && !spmMap["spmD"].isNullOrBlank()) {
            spmD = spmMap["spmD"].toString()
        }
        if (spmMap.containsKey("spmDVersion") && !spmMap["spmDVersion"].isNullOrBlank()) {
            spmDVersion = spmMap["spmDVersion"].toString()
        }
        if (id != null) {
            this.id = id
        }
    }

    override fun toString(): String {
        // Builds a JSON-shaped string by hand, inserting field values directly between the quotes.
        return "{\"id\":\"${id}\", \"name\":\"${name}\", \"desc\":\"${desc}\", \"spmA\":\"$spmA\", \"spmAVersion\":\"$spmAVersion\", \"spmB\":\"$spmB\", \"spmBVersion\":\"$spmBVersion\", \"spmC\":\"$spmC\", \"spmCVersion\":\"$spmCVersion\", \"spmD\":\"$spmD\", \"spmDVersion\":\"$spmDVersion\", \"arg1\":\"$arg1\"}"
    }

    /**
     * Example: spmA="a", spmAVersion="1", spmB="b", spmC="c", spmD="d" and the other versions
     * blank gives "a/1.b.c.d". The three dots appear even when segments are empty.
     */
    fun getSpm(): String {
        return spmA + getSpmVersion(spmAVersion) +
                "." +
                spmB + getSpmVersion(spmBVersion) +
                "." +
                spmC + getSpmVersion(spmCVersion) +
                "." +
                spmD + getSpmVersion(spmDVersion)
    }

    /**
     * A null or blank version adds nothing, so the segment appears without a slash.
     */
    fun getSpmVersion(version: String?): String {
        return if (!version.isNullOrBlank()) {
            "/" + version
        } else {
            ""
        }
    }

    /**
     * Components that differ only in spmD, spmDVersion, id, name, desc or arg1 compare equal.
     */
    open override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if(other !is Component) return false

        if (spmA != other.spmA) return false
        if (spmAVersion != other.spmAVersion) return false
        if (spmB != other.spmB) return false
        if (spmBVersion != other.spmBVersion) return false
        if (spmC != other.spmC) return false
        if (spmCVersion != other.spmCVersion) return false

        return true
    }

    /**
     * Hashes the same six fields that equals compares, so components that are equal also have the
     * same hash code.
     */
    open override fun hashCode(): Int {
        var result = spmA.hashCode()
        result = 31 * result + spmAVersion.hashCode()
        result = 31 * result + spmB.hashCode()
        result = 31 * result + spmBVersion.hashCode()
        result = 31 * result + spmC.hashCode()
        result = 31 * result + spmCVersion.hashCode()
        return result
    }
}
