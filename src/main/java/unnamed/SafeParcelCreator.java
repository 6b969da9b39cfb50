/*
 * Rebuilds parcelable objects from an Android Parcel, with one creator instance serving many
 * target types chosen by the kind byte given at construction. createFromParcel switches on kind.
 * Most kinds walk a SafeParcelReader object: they read the object header to learn where the object
 * ends, loop over field headers, store each recognised field id in a local, skip the rest, confirm
 * the end was reached, then pass the locals to the target constructor. Kinds 16 to 19 and 21 to 27
 * instead read a presence int and a sized byte array, parse the bytes as a message and return null
 * when the payload is absent or unparseable; kind 15 lets its target read the parcel itself.
 * newArray uses the same kind-to-type pairs to allocate typed arrays, and any kind outside 0 to 28
 * uses the DefaultParcel layout in both methods.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Implements the raw Parcelable.Creator type, so createFromParcel returns Object and newArray
 * returns Object[]; the concrete type of both results is decided only by kind.
 */
public final class SafeParcelCreator implements Parcelable.Creator {
    // Selects which parcelable type this creator builds.
    public final byte kind;

    /**
     * Accepts any byte without checking it against the known cases, so an unlisted value quietly
     * selects DefaultParcel rather than failing.
     */
    public SafeParcelCreator(byte kind) {
        this.kind = kind;
    }

    /**
     * Reads one object starting at the parcel's current position and leaves the position just
     * after it, so several objects can be read back to back from one parcel. In the field-loop
     * layouts, fields may arrive in any order, a repeated id overwrites the earlier value, and an
     * absent id leaves the local at its initial value (0, -1, false, 0f or null).
     */
    @Override
    public final Object createFromParcel(Parcel in) {
        // Each case returns on every path, so control never falls from one kind into the next.
        switch (kind) {
            case 0: {
                // validateObjectHeader consumes the object header and yields the absolute parcel
                // position where this object's fields stop; the loop below uses that position as
                // its bound.
                int end = SafeParcelReader.validateObjectHeader(in);
                // These zeros are what the constructor receives for any of fields 1 to 3 missing
                // from the parcel.
                int a = 0, b = 0, c = 0;

                // The loop ends only because every branch below, including the skip branch, moves
                // the data position past exactly one field.
                while (in.dataPosition() < end) {
                    // The header carries both the field id and the field's size, and it is handed
                    // to each reader so the value is read with the size the writer recorded.
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 1: a = SafeParcelReader.readInt(in, hdr); break;
                        case 2: b = SafeParcelReader.readInt(in, hdr); break;
                        case 3: c = SafeParcelReader.readInt(in, hdr); break;
                        // Unknown ids are passed over by their recorded size, so extra fields do
                        // not break decoding; for example ids 1, 4, 2 in that order set a and b,
                        // skip field 4 and leave c at 0.
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                // After the loop, the position must equal end; if a field reader went beyond the
                // object's bounds this check throws instead of returning a partly read object.
                SafeParcelReader.ensureAtEnd(in, end);
                return new TripleIntParcel(a, b, c);
            }

            // Single-int layout read from field id 1.
            case 1: {
                int end = SafeParcelReader.validateObjectHeader(in);
                // Starts at -1 rather than 0, so an object with no field 1 decodes to
                // IntParcel(-1), which lets a real 0 be told apart from a missing value.
                int val = -1;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 1: val = SafeParcelReader.readInt(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new IntParcel(val);
            }

            // Two binder references from field ids 1 and 2; each stays null when its field is
            // absent.
            case 2: {
                int end = SafeParcelReader.validateObjectHeader(in);
                IBinder v1 = null, v2 = null;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 1: v1 = SafeParcelReader.readIBinder(in, hdr); break;
                        case 2: v2 = SafeParcelReader.readIBinder(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new ViewMapParcel(v1, v2);
            }

            // The widest layout, with field ids from 1 to 65; every field has its own local, and
            // each local keeps its declared default when the writer left that field out.
            case 3: {
                int end = SafeParcelReader.validateObjectHeader(in);
                int versionCode = 0;
                Bundle bundle = null;
                AdRequestData adRequestData = null;
                AdTagParcel adTagParcel = null;
                String appKey = null;
                ApplicationInfo info = null;
                PackageInfo packageInfo = null;
                String query = null;
                String uuid = null;
                String deviceId = null;
                AdRequestOptions options = null;
                Bundle extras = null;
                ArrayList<String> keywords = null;
                Bundle locationBundle = null;
                boolean flag = false;
                int minWidth = 0;
                int maxHeight = 0;
                float scale = 0f;
                String apiVersion = null;
                long lastRequestTime = 0L;
                String history = null;
                ArrayList<String> nearbyDevices = null;
                String publicIp = null;
                FlagSettings flags = null;
                ArrayList<String> connectedDevices = null;
                long peakMemory = 0L;
                String memoryClass = null;
                float largestScreen = 0f;
                int numCores = 0;
                int colorDepth = 0;
                int deviceType = 0;
                boolean isSandbox = false;
                String deviceName = null;
                boolean supportsCaptioning = false;
                String sensorData = null;
                String networkInfo = null;
                boolean rateLimited = false;
                int publisherFlags = 0;
                Bundle appExtras = null;
                String language = null;
                IntValueParcel intVal = null;
                boolean isTest = false;
                Bundle testData = null;
                String packageName = null;
                String model = null;
                String vendor = null;
                boolean optOut = false;
                ArrayList<Integer> devices = null;
                String region = null;
                ArrayList<String> segments = null;
                int debugLevel = 0;
                boolean testMode = false;
                boolean enableLogging = false;
                boolean prefetchEnabled = false;
                ArrayList<String> sampleIds = null;
                String category = null;
                IntTripleEntry accessTypes = null;
                String auth = null;
                Bundle extraCustom = null;

                // Ids 17, 22, 23, 24, 32, 38 and 62 have no case here, so they reach
                // skipUnknownField along with any id above 65.
                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 1: versionCode = SafeParcelReader.readInt(in, hdr); break;
                        case 2: bundle = SafeParcelReader.createBundle(in, hdr); break;
                        // createParcelable reads a nested object through the given CREATOR,
                        // bounded by the size recorded in this field's header.
                        case 3: adRequestData = SafeParcelReader.createParcelable(in, hdr, AdRequestData.CREATOR); break;
                        case 4: adTagParcel = SafeParcelReader.createParcelable(in, hdr, AdTagParcel.CREATOR); break;
                        case 5: appKey = SafeParcelReader.createString(in, hdr); break;
                        // ApplicationInfo and PackageInfo are framework types, decoded through
                        // their own platform CREATOR fields.
                        case 6: info = SafeParcelReader.createParcelable(in, hdr, ApplicationInfo.CREATOR); break;
                        case 7: packageInfo = SafeParcelReader.createParcelable(in, hdr, PackageInfo.CREATOR); break;
                        case 8: query = SafeParcelReader.createString(in, hdr); break;
                        case 9: uuid = SafeParcelReader.createString(in, hdr); break;
                        case 10: deviceId = SafeParcelReader.createString(in, hdr); break;
                        case 11: options = SafeParcelReader.createParcelable(in, hdr, AdRequestOptions.CREATOR); break;
                        case 12: extras = SafeParcelReader.createBundle(in, hdr); break;
                        // Field 13 goes into maxHeight, and the constructor receives it right
                        // after extras, so its place in the argument list follows the field id
                        // rather than the order the locals are declared in.
                        case 13: maxHeight = SafeParcelReader.readInt(in, hdr); break;
                        // createStringList returns an ArrayList of the strings stored in the
                        // field, or leaves keywords null when field 14 never appears.
                        case 14: keywords = SafeParcelReader.createStringList(in, hdr); break;
                        case 15: locationBundle = SafeParcelReader.createBundle(in, hdr); break;
                        case 16: flag = SafeParcelReader.readBoolean(in, hdr); break;
                        // Fields 18 and 19 are read into minWidth and colorDepth, which sit next
                        // to each other in the constructor call just as they do by id.
                        case 18: minWidth = SafeParcelReader.readInt(in, hdr); break;
                        case 19: colorDepth = SafeParcelReader.readInt(in, hdr); break;
                        case 20: scale = SafeParcelReader.readFloat(in, hdr); break;
                        case 21: apiVersion = SafeParcelReader.createString(in, hdr); break;
                        // Fields 25 and 31 hold 64-bit values, so they use readLong; reading them
                        // with readInt would read the wrong amount from the parcel.
                        case 25: lastRequestTime = SafeParcelReader.readLong(in, hdr); break;
                        case 26: history = SafeParcelReader.createString(in, hdr); break;
                        case 27: nearbyDevices = SafeParcelReader.createStringList(in, hdr); break;
                        case 28: publicIp = SafeParcelReader.createString(in, hdr); break;
                        case 29: flags = SafeParcelReader.createParcelable(in, hdr, FlagSettings.CREATOR); break;
                        case 30: connectedDevices = SafeParcelReader.createStringList(in, hdr); break;
                        case 31: peakMemory = SafeParcelReader.readLong(in, hdr); break;
                        case 33: memoryClass = SafeParcelReader.createString(in, hdr); break;
                        case 34: largestScreen = SafeParcelReader.readFloat(in, hdr); break;
                        case 35: numCores = SafeParcelReader.readInt(in, hdr); break;
                        case 36: deviceType = SafeParcelReader.readInt(in, hdr); break;
                        case 37: supportsCaptioning = SafeParcelReader.readBoolean(in, hdr); break;
                        case 39: sensorData = SafeParcelReader.createString(in, hdr); break;
                        case 40: isSandbox = SafeParcelReader.readBoolean(in, hdr); break;
                        case 41: networkInfo = SafeParcelReader.createString(in, hdr); break;
                        case 42: rateLimited = SafeParcelReader.readBoolean(in, hdr); break;
                        case 43: publisherFlags = SafeParcelReader.readInt(in, hdr); break;
                        case 44: appExtras = SafeParcelReader.createBundle(in, hdr); break;
                        case 45: language = SafeParcelReader.createString(in, hdr); break;
                        // The nested IntValueParcel here uses the same field layout that kind 20
                        // of this creator decodes on its own.
                        case 46: intVal = SafeParcelReader.createParcelable(in, hdr, IntValueParcel.CREATOR); break;
                        case 47: isTest = SafeParcelReader.readBoolean(in, hdr); break;
                        case 48: testData = SafeParcelReader.createBundle(in, hdr); break;
                        case 49: packageName = SafeParcelReader.createString(in, hdr); break;
                        case 50: model = SafeParcelReader.createString(in, hdr); break;
                        case 51: vendor = SafeParcelReader.createString(in, hdr); break;
                        case 52: optOut = SafeParcelReader.readBoolean(in, hdr); break;
                        // Field 53 is the only integer list in this layout and is read with
                        // createIntegerList, so it yields an ArrayList of Integer rather than of
                        // String.
                        case 53: devices = SafeParcelReader.createIntegerList(in, hdr); break;
                        case 54: region = SafeParcelReader.createString(in, hdr); break;
                        case 55: segments = SafeParcelReader.createStringList(in, hdr); break;
                        case 56: debugLevel = SafeParcelReader.readInt(in, hdr); break;
                        case 57: testMode = SafeParcelReader.readBoolean(in, hdr); break;
                        case 58: enableLogging = SafeParcelReader.readBoolean(in, hdr); break;
                        case 59: prefetchEnabled = SafeParcelReader.readBoolean(in, hdr); break;
                        case 60: sampleIds = SafeParcelReader.createStringList(in, hdr); break;
                        case 61: category = SafeParcelReader.createString(in, hdr); break;
                        case 63: accessTypes = SafeParcelReader.createParcelable(in, hdr, IntTripleEntry.CREATOR); break;
                        case 64: auth = SafeParcelReader.createString(in, hdr); break;
                        case 65: extraCustom = SafeParcelReader.createBundle(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }

                // Confirms the whole object was read before the large constructor call below.
                SafeParcelReader.ensureAtEnd(in, end);

                // Arguments follow the AdRequestParcel constructor's parameter order, which mostly
                // tracks field ids but not everywhere: isSandbox (id 40) is passed before numCores
                // (35) and deviceType (36). Any change to the constructor or to this list must
                // keep the two aligned position by position, because many neighbouring parameters
                // share a type and a swap would still compile.
                return new AdRequestParcel(
                        versionCode, bundle, adRequestData, adTagParcel, appKey, info,
                        packageInfo, query, uuid, deviceId, options, extras, maxHeight,
                        keywords, locationBundle, flag, minWidth, colorDepth, scale,
                        apiVersion, lastRequestTime, history, nearbyDevices, publicIp,
                        flags, connectedDevices, peakMemory, memoryClass, largestScreen,
                        isSandbox, numCores, deviceType, supportsCaptioning, sensorData, networkInfo,
                        rateLimited, publisherFlags, appExtras, language, intVal,
                        isTest, testData, packageName, model, vendor, optOut, devices,
                        region, segments, debugLevel, testMode, enableLogging, prefetchEnabled,
                        sampleIds, category, accessTypes, auth, extraCustom
                );
            }

            // Field 1 has no case in this layout and is skipped; the boolean comes from id 2 and
            // the string list from id 3.
            case 4: {
                int end = SafeParcelReader.validateObjectHeader(in);
                ArrayList<String> sources = null;
                boolean enabled = false;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 2: enabled = SafeParcelReader.readBoolean(in, hdr); break;
                        case 3: sources = SafeParcelReader.createStringList(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                // The list is passed first even though its field id comes after the boolean's.
                return new StringListFlagParcel(sources, enabled);
            }

            // Single-string layout read from field id 1; an absent field gives StringParcel(null).
            case 5: {
                int end = SafeParcelReader.validateObjectHeader(in);
                String data = null;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 1: data = SafeParcelReader.createString(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new StringParcel(data);
            }

            // The file descriptor sits in field id 2 and is read through
            // ParcelFileDescriptor.CREATOR; field 1, if present, is skipped.
            case 6: {
                int end = SafeParcelReader.validateObjectHeader(in);
                ParcelFileDescriptor pfd = null;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 2: pfd = SafeParcelReader.createParcelable(in, hdr, ParcelFileDescriptor.CREATOR); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new DescriptorParcel(pfd);
            }

            // Field ids run from 1 to 14, with 8 having no case, so a field 8 is passed over by
            // skipUnknownField.
            case 7: {
                int end = SafeParcelReader.validateObjectHeader(in);
                Bundle bundle = null;
                AdRequestOptions options = null;
                ApplicationInfo appInfo = null;
                String appId = null;
                ArrayList<String> assetIds = null;
                PackageInfo packageInfo = null;
                String query = null;
                String sessionId = null;
                SignalParcel signal = null;
                String locationId = null;
                boolean enforce = false;
                boolean allowRefresh = false;
                Bundle timingBundle = null;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 1: bundle = SafeParcelReader.createBundle(in, hdr); break;
                        case 2: options = SafeParcelReader.createParcelable(in, hdr, AdRequestOptions.CREATOR); break;
                        case 3: appInfo = SafeParcelReader.createParcelable(in, hdr, ApplicationInfo.CREATOR); break;
                        case 4: appId = SafeParcelReader.createString(in, hdr); break;
                        case 5: assetIds = SafeParcelReader.createStringList(in, hdr); break;
                        case 6: packageInfo = SafeParcelReader.createParcelable(in, hdr, PackageInfo.CREATOR); break;
                        case 7: query = SafeParcelReader.createString(in, hdr); break;
                        case 9: sessionId = SafeParcelReader.createString(in, hdr); break;
                        // SignalParcel is read as a nested object through its own CREATOR, bounded
                        // by this field's size.
                        case 10: signal = SafeParcelReader.createParcelable(in, hdr, SignalParcel.CREATOR); break;
                        case 11: locationId = SafeParcelReader.createString(in, hdr); break;
                        case 12: enforce = SafeParcelReader.readBoolean(in, hdr); break;
                        case 13: allowRefresh = SafeParcelReader.readBoolean(in, hdr); break;
                        case 14: timingBundle = SafeParcelReader.createBundle(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                // Arguments here follow field id order, with the gap at id 8 simply absent from
                // the list.
                return new AdRequestBundle(
                        bundle, options, appInfo, appId, assetIds,
                        packageInfo, query, sessionId, signal, locationId,
                        enforce, allowRefresh, timingBundle
                );
            }

            // Field 1 is not read; the data object comes from id 2 and the string from id 3.
            case 8: {
                int end = SafeParcelReader.validateObjectHeader(in);
                String str = null;
                AdRequestData data = null;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 2: data = SafeParcelReader.createParcelable(in, hdr, AdRequestData.CREATOR); break;
                        case 3: str = SafeParcelReader.createString(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                // The string from field 3 is passed first and the data object from field 2 second,
                // so the argument order is the reverse of the ids.
                return new StringDataParcel(str, data);
            }

            // Reads a string from id 2 and an int from id 3; field 1 has no case and is skipped.
            case 9: {
                int end = SafeParcelReader.validateObjectHeader(in);
                String name = null;
                int index = 0;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 2: name = SafeParcelReader.createString(in, hdr); break;
                        case 3: index = SafeParcelReader.readInt(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new StringIntParcel(name, index);
            }

            // Two strings from ids 1 and 2, passed in that order; either stays null when its field
            // is missing.
            case 10: {
                int end = SafeParcelReader.validateObjectHeader(in);
                String key = null;
                String value = null;

                while (in.dataPosition() < end) {
                    int hdr = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdr)) {
                        case 1: key = SafeParcelReader.createString(in, hdr); break;
                        case 2: value = SafeParcelReader.createString(in, hdr); break;
                        default: SafeParcelReader.skipUnknownField(in, hdr); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new KeyedStringParcel(key, value);
            }

            // Field ids 2 to 9 map onto two strings, four booleans and two string lists; id 1 has
            // no case and is skipped.
            case 11: {
                int end = SafeParcelReader.validateObjectHeader(in);
                String s1 = null, s2 = null;
                boolean b1 = false, b2 = false, b3 = false, b4 = false;
                ArrayList<String> l1 = null, l2 = null;

                while (in.dataPosition() < end) {
                    int hdrLocal = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdrLocal)) {
                        case 2: s1 = SafeParcelReader.createString(in, hdrLocal); break;
                        case 3: s2 = SafeParcelReader.createString(in, hdrLocal); break;
                        case 4: b1 = SafeParcelReader.readBoolean(in, hdrLocal); break;
                        case 5: b2 = SafeParcelReader.readBoolean(in, hdrLocal); break;
                        case 6: l1 = SafeParcelReader.createStringList(in, hdrLocal); break;
                        case 7: b3 = SafeParcelReader.readBoolean(in, hdrLocal); break;
                        case 8: b4 = SafeParcelReader.readBoolean(in, hdrLocal); break;
                        case 9: l2 = SafeParcelReader.createStringList(in, hdrLocal); break;
                        default: SafeParcelReader.skipUnknownField(in, hdrLocal); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                // The argument order matches ids 2 through 9 one for one, which is why the
                // booleans and lists alternate in this call.
                return new ListFlagParcel(s1, s2, b1, b2, l1, b3, b4, l2);
            }

            // Two strings from ids 1 and 2 followed by two nested objects from ids 3 and 4, each
            // nested one read through its own CREATOR.
            case 12: {
                int end = SafeParcelReader.validateObjectHeader(in);
                String str = null;
                String str2 = null;
                AdTagParcel adTag = null;
                AdRequestData data = null;

                while (in.dataPosition() < end) {
                    int hdrLocal = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdrLocal)) {
                        case 1: str = SafeParcelReader.createString(in, hdrLocal); break;
                        case 2: str2 = SafeParcelReader.createString(in, hdrLocal); break;
                        case 3: adTag = SafeParcelReader.createParcelable(in, hdrLocal, AdTagParcel.CREATOR); break;
                        case 4: data = SafeParcelReader.createParcelable(in, hdrLocal, AdRequestData.CREATOR); break;
                        default: SafeParcelReader.skipUnknownField(in, hdrLocal); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new CompoundParcel(str, str2, adTag, data);
            }

            // Two strings from ids 1 and 2, passed to the constructor in id order.
            case 13: {
                int end = SafeParcelReader.validateObjectHeader(in);
                String str1 = null, str2 = null;

                while (in.dataPosition() < end) {
                    int hdrLocal = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdrLocal)) {
                        case 1: str1 = SafeParcelReader.createString(in, hdrLocal); break;
                        case 2: str2 = SafeParcelReader.createString(in, hdrLocal); break;
                        default: SafeParcelReader.skipUnknownField(in, hdrLocal); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new ValueStringParcel(str1, str2);
            }

            // A string from id 1 and an int from id 2; the int defaults to 0 when absent.
            case 14: {
                int end = SafeParcelReader.validateObjectHeader(in);
                String s = null;
                int i = 0;

                while (in.dataPosition() < end) {
                    int hdrLocal = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdrLocal)) {
                        case 1: s = SafeParcelReader.createString(in, hdrLocal); break;
                        case 2: i = SafeParcelReader.readInt(in, hdrLocal); break;
                        default: SafeParcelReader.skipUnknownField(in, hdrLocal); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new StringIntPairParcel(s, i);
            }

            // No header or end check here: the ParcelEntry constructor reads its own data from the
            // parcel, and the parcel position afterwards is wherever that constructor leaves it.
            case 15: {
                return new ParcelEntry(in);
            }

            // Message layout rather than field loop: a plain int comes first, followed by a byte
            // count and the message bytes.
            case 16: {
                // A leading int of zero or less means no object, so the method returns null
                // without reading anything further.
                if (in.readInt() > 0) {
                    // The next int is the byte count used to size the buffer; a negative count
                    // makes the allocation throw NegativeArraySizeException instead of returning
                    // null.
                    byte[] data = new byte[in.readInt()];
                    // Parcel.readByteArray fills the already sized buffer from a length-prefixed
                    // array stored in the parcel, so the count read just above has to agree with
                    // that stored array's length.
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        // The whole byte array is parsed as one ProtoA message with
                        // ProtoRegistry.DEFAULT and then wrapped in ProtoParcelA.
                        return new ProtoParcelA(ProtoA.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }

            // Same presence int, byte count, byte array and parse steps as kind 16, producing
            // ProtoParcelB.
            case 17: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelB(ProtoB.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }


            // Same message steps as kind 16, producing ProtoParcelC; a presence int of zero or
            // less returns null.
            case 18: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelC(ProtoC.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }

            // Same message steps as kind 16, producing ProtoParcelD.
            case 19: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelD(ProtoD.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }

            // Field-loop layout with one int from id 2; field 1 has no case, so an object holding
            // only field 1 decodes to IntValueParcel(0).
            case 20: {
                int end = SafeParcelReader.validateObjectHeader(in);
                int flag = 0;
                while (in.dataPosition() < end) {
                    int hdrLocal = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdrLocal)) {
                        case 2: flag = SafeParcelReader.readInt(in, hdrLocal); break;
                        default: SafeParcelReader.skipUnknownField(in, hdrLocal); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                return new IntValueParcel(flag);
            }

            // Same presence int, byte count and parse steps as kind 16, producing ProtoParcelE.
            case 21: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelE(ProtoE.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }

            // Same message steps as kind 16, producing ProtoParcelF; parse failures give null.
            case 22: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelF(ProtoF.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }

            // Same message steps as kind 16, producing ProtoParcelG.
            case 23: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelG(ProtoG.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }

            // Same message steps as kind 16, producing ProtoParcelH.
            case 24: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelH(ProtoH.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }

            // Same message steps as kind 16, producing ProtoParcelI.
            case 25: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelI(ProtoI.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else
                    return null;
            }

            // Same message steps as kind 16, producing ProtoParcelJ; the else branch below belongs
            // to the presence check.
            case 26: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelJ(ProtoJ.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
            } else 
                return null;
            }

            // Same message steps as kind 16, producing ProtoParcelK, the last kind in the message
            // layout.
            case 27: {
                if (in.readInt() > 0) {
                    byte[] data = new byte[in.readInt()];
                    in.readByteArray(data);
                    try {
                        ProtoRegistry registry = ProtoRegistry.DEFAULT;
                        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                        return new ProtoParcelK(ProtoK.parseFrom(data, ProtoRegistry.DEFAULT));
                    } catch (IoFailureException e) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            // A boolean from id 1 and two binder references from ids 2 and 3, passed to the
            // constructor in id order.
            case 28: {
                int end = SafeParcelReader.validateObjectHeader(in);
                boolean flag = false;
                IBinder v1 = null, v2 = null;

                while (in.dataPosition() < end) {
                    int hdrLocal = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdrLocal)) {
                        case 1: flag = SafeParcelReader.readBoolean(in, hdrLocal); break;
                        case 2: v1 = SafeParcelReader.readIBinder(in, hdrLocal); break;
                        case 3: v2 = SafeParcelReader.readIBinder(in, hdrLocal); break;
                        default: SafeParcelReader.skipUnknownField(in, hdrLocal); break;
                    }
                }

                SafeParcelReader.ensureAtEnd(in, end);
                return new BoolBinderParcel(flag, v1, v2);
            }

            // Every kind byte without its own case, such as 29 or -1, decodes this five-field
            // layout.
            default: {
                int end = SafeParcelReader.validateObjectHeader(in);
                int v = 0;
                String s1 = null;
                String s2 = null;
                DefaultParcel def = null;
                IBinder ibinder = null;

                while (in.dataPosition() < end) {
                    int hdrLocal = SafeParcelReader.readHeader(in);
                    switch (SafeParcelReader.getFieldId(hdrLocal)) {
                        case 1: v = SafeParcelReader.readInt(in, hdrLocal); break;
                        case 2: s1 = SafeParcelReader.createString(in, hdrLocal); break;
                        case 3: s2 = SafeParcelReader.createString(in, hdrLocal); break;
                        case 4:
                            // Field 4 is itself a DefaultParcel read through
                            // DefaultParcel.CREATOR, so this layout can hold a nested instance of
                            // its own type, each level bounded by its own field size.
                            def = SafeParcelReader.createParcelable(
                                    in, hdrLocal,
                                    DefaultParcel.CREATOR);
                            break;
                        case 5: ibinder = SafeParcelReader.readIBinder(in, hdrLocal); break;
                        default: SafeParcelReader.skipUnknownField(in, hdrLocal); break;
                    }
                }
                SafeParcelReader.ensureAtEnd(in, end);
                // Arguments follow ids 1 to 5; the nested object and the binder stay null when
                // their fields are missing.
                return new DefaultParcel(v, s1, s2, def, ibinder);
            }
        }
    }

    /**
     * Allocates an array of the type createFromParcel returns for the same kind, with every slot
     * null. The two switches must list the same kind-to-type pairs; if they drift apart, storing a
     * decoded object in the array would throw ArrayStoreException.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            // A negative size makes each of these allocations throw NegativeArraySizeException, as
            // in plain Java array creation.
            case 0:  return new TripleIntParcel[size];
            case 1:  return new IntParcel[size];
            case 2:  return new ViewMapParcel[size];
            case 3:  return new AdRequestParcel[size];
            case 4:  return new StringListFlagParcel[size];
            case 5:  return new StringParcel[size];
            case 6:  return new DescriptorParcel[size];
            case 7:  return new AdRequestBundle[size];
            case 8:  return new StringDataParcel[size];
            case 9:  return new StringIntParcel[size];
            case 10: return new KeyedStringParcel[size];
            case 11: return new ListFlagParcel[size];
            case 12: return new CompoundParcel[size];
            case 13: return new ValueStringParcel[size];
            case 14: return new StringIntPairParcel[size];
            // Kind 15 still gets a typed ParcelEntry array even though its createFromParcel branch
            // skips the header framing.
            case 15: return new ParcelEntry[size];
            // Each message kind maps to its wrapper type, not to the parsed message type inside
            // it.
            case 16: return new ProtoParcelA[size];
            case 17: return new ProtoParcelB[size];
            case 18: return new ProtoParcelC[size];
            case 19: return new ProtoParcelD[size];
            case 20: return new IntValueParcel[size];
            case 21: return new ProtoParcelE[size];
            case 22: return new ProtoParcelF[size];
            case 23: return new ProtoParcelG[size];
            case 24: return new ProtoParcelH[size];
            case 25: return new ProtoParcelI[size];
            case 26: return new ProtoParcelJ[size];
            case 27: return new ProtoParcelK[size];
            case 28: return new BoolBinderParcel[size];
            // Matches the default branch of createFromParcel, so unlisted kinds produce
            // DefaultParcel arrays.
            default: return new DefaultParcel[size];
        }
    }
}
