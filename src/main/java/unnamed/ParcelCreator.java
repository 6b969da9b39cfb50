/*
 * Rebuilds objects of many different types from an Android Parcel, choosing the type by a single
 * byte fixed when the creator is constructed. createFromParcel and newArray switch on that same
 * byte, so the object that is read and the array type made for it are picked by matching case
 * numbers. Some cases read raw values in a fixed order, some hand the parcel to a constructor, one
 * wraps a binder in an interface, and most walk a SafeParcelReader object whose fields are tagged
 * by id and may arrive in any order. Any byte outside 0 to 28 falls to the default branch in both
 * methods.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.tv.media.StoreSessionResponseData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zaad;
import com.google.android.gms.common.internal.zaaf;

import java.util.ArrayList;

/**
 * One instance serves exactly one type, picked by typeId. The raw Parcelable.Creator interface is
 * implemented, so results come back as Object and Object[] and callers must cast them to the type
 * that matches the selector they passed in.
 */
public final class ParcelCreator implements Parcelable.Creator {
   /**
    * Case selector shared by createFromParcel and newArray. As a byte it can hold -128 to 127, and
    * every value not listed as a case, negative ones included, takes the default branch of both
    * switches.
    */
   public final byte typeId;

   public ParcelCreator(byte typeId) {
      this.typeId = typeId;
   }

   /**
    * Reads one object starting at the parcel's current data position and leaves the position just
    * after it, so several objects written back to back can be read by successive calls. In the
    * SafeParcelReader cases, ensureAtEnd makes that final position agree with the length the
    * object header declared.
    */
   @Override
   public final Object createFromParcel(Parcel parcel) {
      byte typeId = this.typeId;
      switch (typeId) {
         case 0:
            // The whole byte layout belongs to the constructor that takes the Parcel; this branch
            // only routes to it.
            return new PlaybackStateCompat(parcel);
         case 1:
            return new ParcelableMarker(parcel);
         case 2:
            // Java evaluates arguments left to right, so the int is always read before the float,
            // which must match the order in which the writer put them into the parcel. Swapping
            // the two calls would misread both values.
            return new IntFloatPair(parcel.readInt(), parcel.readFloat());
         case 3:
            // Same int-then-float layout as case 2, but the two values are handed to a
            // RatingCompat instead.
            return new RatingCompat(parcel.readInt(), parcel.readFloat());
         case 4:
            // Turns a binder from the parcel into an interface object, then stores it in a new
            // holder that is returned.
            BinderHolder binderHolder = new BinderHolder();
            IBinder binder = parcel.readStrongBinder();
            int supportFlags = BinderSupport.flags;
            BinderInterface holderInterface = null;
            if (binder != null) {
               // queryLocalInterface returns an implementation only when the binder lives in this
               // process and was registered under DESCRIPTOR; in that case calls go straight to
               // that object with no proxy.
               IInterface iInterface = binder.queryLocalInterface(BinderInterface.DESCRIPTOR);
               if (iInterface != null && iInterface instanceof BinderInterface) {
                  holderInterface = (BinderInterface) iInterface;
               } else {
                  // For a binder from another process, or one whose local interface is of another
                  // type, a BinderProxy is made and given the raw binder, so calls through the
                  // interface are sent across to it.
                  holderInterface = new BinderProxy();
                  ((BinderProxy) holderInterface).remote = binder;
               }
            }

            // When the parcel held a null binder, holderInterface is still null here, so the
            // holder is returned with no interface rather than failing.
            binderHolder.binderInterface = holderInterface;
            return binderHolder;
         case 5:
            // Fields are read in the fixed order first, second, flag, count, then the values
            // array; the writer must use the same order or every later value shifts.
            IndexedBounds indexedBounds = new IndexedBounds();
            indexedBounds.first = parcel.readInt();
            indexedBounds.second = parcel.readInt();
            // Only the exact value 1 gives true; 0, 2 or -1 all give false.
            indexedBounds.flag = parcel.readInt() == 1;
            int overlapCount = parcel.readInt();
            // readIntArray fills an existing array whose length must equal the length stored with
            // it in the parcel, so the array is sized from the count first. With a count of zero
            // or less, no array is read and values is not assigned here.
            if (overlapCount > 0) {
               indexedBounds.values = new int[overlapCount];
               parcel.readIntArray(indexedBounds.values);
            }

            return indexedBounds;
         case 6:
            ExtendedBounds extendedBounds = new ExtendedBounds();
            extendedBounds.first = parcel.readInt();
            extendedBounds.second = parcel.readInt();
            // The size is kept on the object as well as used to size the array, and the same
            // size-then-array pattern repeats for the second array.
            extendedBounds.firstArraySize = parcel.readInt();
            if (extendedBounds.firstArraySize > 0) {
               extendedBounds.firstArray = new int[extendedBounds.firstArraySize];
               parcel.readIntArray(extendedBounds.firstArray);
            }

            // This size is only read after the first array has been consumed, so the two arrays
            // cannot be read in any other order.
            extendedBounds.secondArraySize = parcel.readInt();
            if (extendedBounds.secondArraySize > 0) {
               extendedBounds.secondArray = new int[extendedBounds.secondArraySize];
               parcel.readIntArray(extendedBounds.secondArray);
            }

            // Three flags follow the arrays, each true only when its int is exactly 1.
            extendedBounds.firstFlag = parcel.readInt() == 1;
            extendedBounds.secondFlag = parcel.readInt() == 1;
            extendedBounds.thirdFlag = parcel.readInt() == 1;
            // readArrayList needs a class loader to rebuild the Parcelable elements; the one that
            // loaded IndexedBounds is passed so those elements can be found.
            extendedBounds.items = parcel.readArrayList(IndexedBounds.class.getClassLoader());
            return extendedBounds;
         case 7:
            // As in case 0, the layout is defined by the constructor that takes the Parcel.
            return new ParcelWrapper(parcel);
         case 8:
            // validateObjectHeader reads the object header and returns the position where this
            // object ends; every later read in this case must stay before that end. The same
            // header, field loop and end check pattern is used by every later case except 16.
            int intentResultEnd = SafeParcelReader.validateObjectHeader(parcel);

            Intent intent = null;
            int remainder = 0, quotient = 0;

            // Each pass reads one tagged field. Fields may come in any order, a missing field
            // keeps the default set above, and when an id appears twice the later value overwrites
            // the earlier one.
            while (parcel.dataPosition() < intentResultEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               // getFieldId pulls the field id out of the header int; the rest of the header
               // carries the field's size, which the read, create and skip calls use. For example,
               // a header with id 3 sends the next bytes to Intent.CREATOR and its result becomes
               // intent.
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     remainder = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 2:
                     quotient = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 3:
                     intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                     break;
                  default:
                     // Unknown ids are stepped over by their declared size rather than rejected,
                     // so a writer that adds new fields can still be read here.
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            // Throws if the loop stopped anywhere other than the declared end, for example when
            // the last field's size ran past it, so a malformed object fails instead of leaving
            // the parcel at a wrong position.
            SafeParcelReader.ensureAtEnd(parcel, intentResultEnd);
            return new IntentResult(remainder, quotient, intent);
         case 9:
            // Ids 2 to 12 are read, each into its own local; an id 1 field, if present, is skipped
            // like any other unknown id.
            int accountEnd = SafeParcelReader.validateObjectHeader(parcel);

            String displayName = null;
            String description = null;
            String fullName = null;
            String mobileNum = null;
            Uri scope = null;
            String serverCode = null;
            String hiddenId = null;
            ArrayList roles = null;
            String accountName = null;
            String familyName = null;

            // Stays 0 when field 8 is absent, since no other field writes it.
            long timeCreated = 0;

            while (parcel.dataPosition() < accountEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 2:
                     displayName = SafeParcelReader.createString(parcel, header);
                     break;
                  case 3:
                     description = SafeParcelReader.createString(parcel, header);
                     break;
                  case 4:
                     fullName = SafeParcelReader.createString(parcel, header);
                     break;
                  case 5:
                     mobileNum = SafeParcelReader.createString(parcel, header);
                     break;
                  case 6:
                     // The Uri is rebuilt through Uri.CREATOR, so field 6 must hold a full written
                     // Uri.
                     scope = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                     break;
                  case 7:
                     serverCode = SafeParcelReader.createString(parcel, header);
                     break;
                  case 8:
                     timeCreated = SafeParcelReader.readLong(parcel, header);
                     break;
                  case 9:
                     hiddenId = SafeParcelReader.createString(parcel, header);
                     break;
                  case 10:
                     // Field 10 is a typed list where each element is rebuilt with Scope.CREATOR;
                     // when the field is absent roles stays null, not an empty list.
                     roles = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                     break;
                  case 11:
                     accountName = SafeParcelReader.createString(parcel, header);
                     break;
                  case 12:
                     familyName = SafeParcelReader.createString(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, accountEnd);
            // Arguments follow field id order from 2 to 12.
            return new GoogleSignInAccount(displayName, description, fullName, mobileNum, scope, serverCode, timeCreated, hiddenId, roles, accountName, familyName);
         case 10:
            // Field 1 holds the list and field 2 the name, but the constructor takes the name
            // first, so the argument order is the reverse of the field ids.
            int stringListEnd = SafeParcelReader.validateObjectHeader(parcel);

            String listName = null;
            ArrayList iterator = null;

            while (parcel.dataPosition() < stringListEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     iterator = SafeParcelReader.createStringList(parcel, header);
                     break;
                  case 2:
                     listName = SafeParcelReader.createString(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, stringListEnd);
            return new NamedStringList(listName, iterator);
         case 11:
            // Field 1 is an int and field 2 a nested zaad object built through its own CREATOR;
            // each defaults to 0 or null when absent.
            int countedEnd = SafeParcelReader.validateObjectHeader(parcel);

            zaad details = null;
            int remainder2 = 0;

            while (parcel.dataPosition() < countedEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     remainder2 = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 2:
                     details = SafeParcelReader.createParcelable(parcel, header, zaad.CREATOR);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, countedEnd);
            return new CountedResult(remainder2, details);
         case 12:
            // Three fields: an int at id 1, a ConnectionResult at id 2 and a zaaf at id 3, passed
            // to the constructor in that id order.
            int connectionEnd = SafeParcelReader.validateObjectHeader(parcel);

            zaaf response = null;
            ConnectionResult connectionResult = null;
            int remainder3 = 0;

            while (parcel.dataPosition() < connectionEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     remainder3 = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 2:
                     connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                     break;
                  case 3:
                     response = SafeParcelReader.createParcelable(parcel, header, zaaf.CREATOR);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, connectionEnd);
            return new ConnectionOutcome(remainder3, connectionResult, response);
         case 13:
            // Despite its name, activitySize holds the end position returned by
            // validateObjectHeader, not a count, and it is used as the loop bound like the end
            // values of the other cases.
            int activitySize = SafeParcelReader.validateObjectHeader(parcel);

            ArrayList activities = null;
            ArrayList<Long> firstIds = null;
            ArrayList<Long> pos = null;
            while (parcel.dataPosition() < activitySize) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     // Field 1 is a typed list rebuilt with MediaTrack.CREATOR, while fields 2 and
                     // 3 are lists of longs; any of the three stays null when absent.
                     activities = SafeParcelReader.createTypedList(parcel, header, MediaTrack.CREATOR);
                     break;
                  case 2:
                     firstIds = SafeParcelReader.createLongList(parcel, header);
                     break;
                  case 3:
                     pos = SafeParcelReader.createLongList(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, activitySize);
            return new MediaTrackGroup(activities, firstIds, pos);
         case 14:
            // Two string fields; the constructor takes field 1 first and field 2 second, even
            // though the locals are declared in the reverse order.
            int pairEnd = SafeParcelReader.validateObjectHeader(parcel);

            String pairSecond = null;
            String pairFirst = null;

            while (parcel.dataPosition() < pairEnd) {
               int dataPositionOffset = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(dataPositionOffset)) {
                  case 1:
                     pairFirst = SafeParcelReader.createString(parcel, dataPositionOffset);
                     break;
                  case 2:
                     pairSecond = SafeParcelReader.createString(parcel, dataPositionOffset);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, dataPositionOffset);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, pairEnd);
            return new StringPair(pairFirst, pairSecond);
         case 15:
            // A single boolean at id 1, false unless the field is present and set.
            int flagEnd = SafeParcelReader.validateObjectHeader(parcel);

            boolean flagValue = false;
            while (parcel.dataPosition() < flagEnd) {
               int dataPositionOffset = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(dataPositionOffset)) {
                  case 1:
                     flagValue = SafeParcelReader.readBoolean(parcel, dataPositionOffset);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, dataPositionOffset);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, flagEnd);
            return new BooleanFlag(flagValue);
         case 16:
            // Unlike the cases around it, this one reads plain parcel values with no object header
            // or end check. The class loader of PendingIntentHolder is used to rebuild the
            // PendingIntent, and the flag follows it.
            PendingIntent pendingIntent = (PendingIntent) parcel.readParcelable(PendingIntentHolder.class.getClassLoader());
            // Any nonzero int counts as true here, unlike cases 5 and 6, where only 1 does.
            boolean pendingFlag = parcel.readInt() != 0;
            return new PendingIntentFlag(pendingIntent, pendingFlag);
         case 17:
            // Three string fields, ids 1 to 3, each null when absent, passed to the constructor in
            // id order.
            int tripleEnd = SafeParcelReader.validateObjectHeader(parcel);

            String tripleFirst = null;
            String tripleSecond = null;
            String tripleThird = null;
            while (parcel.dataPosition() < tripleEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     tripleFirst = SafeParcelReader.createString(parcel, header);
                     break;
                  case 2:
                     tripleSecond = SafeParcelReader.createString(parcel, header);
                     break;
                  case 3:
                     tripleThird = SafeParcelReader.createString(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, tripleEnd);
            return new TripleString(tripleFirst, tripleSecond, tripleThird);
         case 18:
            // Ids 2 to 12 are handled and an id 1 field is skipped. The field values span strings,
            // an Intent, a binder, a boolean and a Bundle.
            int requestEnd = SafeParcelReader.validateObjectHeader(parcel);

            boolean runtimeDetected = false;
            String currentAppId = null;
            String applicationId = null;
            String sdkVersion = null;
            String dataInstanceName = null;
            String storageType = null;
            String dataTypeName = null;
            String secondaryName = null;
            Intent javaId = null;
            IBinder sageBinder = null;
            Bundle beam = null;

            while (parcel.dataPosition() < requestEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 2:
                     currentAppId = SafeParcelReader.createString(parcel, header);
                     break;
                  case 3:
                     applicationId = SafeParcelReader.createString(parcel, header);
                     break;
                  case 4:
                     sdkVersion = SafeParcelReader.createString(parcel, header);
                     break;
                  case 5:
                     dataInstanceName = SafeParcelReader.createString(parcel, header);
                     break;
                  case 6:
                     storageType = SafeParcelReader.createString(parcel, header);
                     break;
                  case 7:
                     dataTypeName = SafeParcelReader.createString(parcel, header);
                     break;
                  case 8:
                     secondaryName = SafeParcelReader.createString(parcel, header);
                     break;
                  case 9:
                     javaId = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                     break;
                  case 10:
                     // readIBinder returns the raw binder without wrapping it in an interface,
                     // unlike case 4.
                     sageBinder = SafeParcelReader.readIBinder(parcel, header);
                     break;
                  case 11:
                     runtimeDetected = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 12:
                     // createBundle rebuilds the nested Bundle in this field; beam stays null when
                     // field 12 is absent.
                     beam = SafeParcelReader.createBundle(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, requestEnd);
            // Arguments follow field ids 2 to 12 in order, with runtimeDetected (id 11) placed
            // just before the Bundle (id 12).
            return new DeviceRequestInfo(currentAppId, applicationId, sdkVersion, dataInstanceName, storageType, dataTypeName, secondaryName, javaId, sageBinder, runtimeDetected, beam);
         case 19:
            // A string at id 1 and an int at id 2, passed to the constructor in that order.
            int stringIntEnd = SafeParcelReader.validateObjectHeader(parcel);

            String label = null;
            int remainder4 = 0;

            while (parcel.dataPosition() < stringIntEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     label = SafeParcelReader.createString(parcel, header);
                     break;
                  case 2:
                     remainder4 = SafeParcelReader.readInt(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, stringIntEnd);
            return new StringIntPair(label, remainder4);
         case 20:
            // The file descriptor at id 2 is rebuilt through ParcelFileDescriptor.CREATOR; ids 3,
            // 4 and 6 are booleans and id 5 a long.
            int descriptorEnd = SafeParcelReader.validateObjectHeader(parcel);

            ParcelFileDescriptor descriptor = null;
            boolean loadingEnabled = false;
            boolean loadingBackEnabled = false;
            boolean trailingFlag = false;

            long accessValue = 0;
            while (parcel.dataPosition() < descriptorEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 2:
                     descriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                     break;
                  case 3:
                     loadingEnabled = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 4:
                     loadingBackEnabled = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 5:
                     accessValue = SafeParcelReader.readLong(parcel, header);
                     break;
                  case 6:
                     trailingFlag = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, descriptorEnd);
            // The arguments follow id order 2 to 6, so accessValue comes between the second and
            // third booleans.
            return new FileDescriptorOptions(descriptor, loadingEnabled, loadingBackEnabled, accessValue, trailingFlag);
         case 21:
            // Ten fields at ids 2 to 11 mix strings, two longs, a Bundle, a boolean and an int;
            // each keeps its default when absent.
            int recordEnd = SafeParcelReader.validateObjectHeader(parcel);

            String bodyTransformation = null;
            long netTrafficBytes = 0;
            String mapOverlayDeprecated2 = null;
            String overlay = null;
            String expireSec = null;
            Bundle diskSize = null;
            boolean deleteOnDemand = false;
            long digitizationState = 0;
            String category = null;
            int visibility = 0;

            while (parcel.dataPosition() < recordEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 2:
                     bodyTransformation = SafeParcelReader.createString(parcel, header);
                     break;
                  case 3:
                     netTrafficBytes = SafeParcelReader.readLong(parcel, header);
                     break;
                  case 4:
                     mapOverlayDeprecated2 = SafeParcelReader.createString(parcel, header);
                     break;
                  case 5:
                     overlay = SafeParcelReader.createString(parcel, header);
                     break;
                  case 6:
                     expireSec = SafeParcelReader.createString(parcel, header);
                     break;
                  case 7:
                     diskSize = SafeParcelReader.createBundle(parcel, header);
                     break;
                  case 8:
                     deleteOnDemand = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 9:
                     digitizationState = SafeParcelReader.readLong(parcel, header);
                     break;
                  case 10:
                     category = SafeParcelReader.createString(parcel, header);
                     break;
                  case 11:
                     visibility = SafeParcelReader.readInt(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, recordEnd);
            // Arguments follow field ids 2 to 11 in order.
            return new ExtendedRecord(bodyTransformation, netTrafficBytes, mapOverlayDeprecated2, overlay, expireSec, diskSize, deleteOnDemand, digitizationState, category, visibility);
         case 22:
            // Eleven fields at ids 1 to 11, alternating mostly between ints and booleans, with a
            // nested StreamState at id 6.
            int settingsEnd = SafeParcelReader.validateObjectHeader(parcel);

            int settingsValue = 0;
            boolean settingsEnabled = false;
            int secondValue = 0;
            boolean secondEnabled = false;
            int thirdValue = 0;
            boolean streamEnabled = false;
            int fourthValue = 0;
            int fifthValue = 0;
            boolean lastEnabled = false;
            int lastValue = 0;
            StreamState mediaStreamState = null;
            while (parcel.dataPosition() < settingsEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     settingsValue = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 2:
                     settingsEnabled = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 3:
                     secondValue = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 4:
                     secondEnabled = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 5:
                     thirdValue = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 6:
                     // The nested StreamState is rebuilt by its own CREATOR from the bytes of this
                     // field, so its layout is defined there.
                     mediaStreamState = SafeParcelReader.createParcelable(parcel, header, StreamState.CREATOR);
                     break;
                  case 7:
                     streamEnabled = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 8:
                     fourthValue = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 9:
                     fifthValue = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 10:
                     lastEnabled = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 11:
                     lastValue = SafeParcelReader.readInt(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, settingsEnd);
            // Arguments follow field ids 1 to 11 in order, so mediaStreamState (id 6) sits sixth
            // among them.
            return new FlagSettings(settingsValue, settingsEnabled, secondValue, secondEnabled, thirdValue, mediaStreamState, streamEnabled, fourthValue, fifthValue, lastEnabled, lastValue);
         case 23:
            // One nested MediaError at id 1; the holder gets null when that field is absent.
            int errorEnd = SafeParcelReader.validateObjectHeader(parcel);

            MediaError mediaError = null;
            while (parcel.dataPosition() < errorEnd) {
               int dataPositionOffset = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(dataPositionOffset)) {
                  case 1:
                     mediaError = SafeParcelReader.createParcelable(parcel, dataPositionOffset, MediaError.CREATOR);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, dataPositionOffset);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, errorEnd);
            return new MediaErrorHolder(mediaError);
         case 24:
            // Ids 2 and 3 are read and id 1 is skipped. The constructor takes the session data (id
            // 2) first and the error (id 3) second.
            int sessionEnd = SafeParcelReader.validateObjectHeader(parcel);

            MediaError errorMediaError = null;
            StoreSessionResponseData storeSessionResponseData = null;
            while (parcel.dataPosition() < sessionEnd) {
               int dataPositionOffset = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(dataPositionOffset)) {
                  case 2:
                     storeSessionResponseData = SafeParcelReader.createParcelable(parcel, dataPositionOffset, StoreSessionResponseData.CREATOR);
                     break;
                  case 3:
                     errorMediaError = SafeParcelReader.createParcelable(parcel, dataPositionOffset, MediaError.CREATOR);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, dataPositionOffset);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, sessionEnd);
            return new SessionErrorPayload(storeSessionResponseData, errorMediaError);
         case 25:
            // A string at id 1 and two string arrays at ids 2 and 3, each null when absent.
            int arrayPairEnd = SafeParcelReader.validateObjectHeader(parcel);

            String arrayKey = null;
            String[] userIdentifier = null;
            String[] deviceIdentifier = null;
            while (parcel.dataPosition() < arrayPairEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     arrayKey = SafeParcelReader.createString(parcel, header);
                     break;
                  case 2:
                     userIdentifier = SafeParcelReader.createStringArray(parcel, header);
                     break;
                  case 3:
                     deviceIdentifier = SafeParcelReader.createStringArray(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, arrayPairEnd);
            return new StringArrayPair(arrayKey, userIdentifier, deviceIdentifier);
         case 26:
            // Eight fields at ids 1 to 8, including a byte array and two string arrays, passed to
            // the constructor in id order.
            int byteRecordEnd = SafeParcelReader.validateObjectHeader(parcel);

            boolean recordFlag = false;
            String operatingSystem = null;
            int version = 0;
            byte[] signalsData = null;
            String[] signals = null;
            String[] signalDimensions = null;
            boolean allInventoryUnitsFilled = false;
            long recordNumber = 0;

            while (parcel.dataPosition() < byteRecordEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     recordFlag = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 2:
                     operatingSystem = SafeParcelReader.createString(parcel, header);
                     break;
                  case 3:
                     version = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 4:
                     // createByteArray reads the byte array stored in this field; signalsData
                     // stays null when field 4 is absent.
                     signalsData = SafeParcelReader.createByteArray(parcel, header);
                     break;
                  case 5:
                     signals = SafeParcelReader.createStringArray(parcel, header);
                     break;
                  case 6:
                     signalDimensions = SafeParcelReader.createStringArray(parcel, header);
                     break;
                  case 7:
                     allInventoryUnitsFilled = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 8:
                     recordNumber = SafeParcelReader.readLong(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, byteRecordEnd);
            return new ByteArrayRecord(recordFlag, operatingSystem, version, signalsData, signals, signalDimensions, allInventoryUnitsFilled, recordNumber);
         case 27:
            // Four fields at ids 1 to 4: a string, a boolean, an int and a second string.
            int entryEnd = SafeParcelReader.validateObjectHeader(parcel);

            boolean entryFlag = false;
            String userName = null;
            int entryValue = 0;
            String fleet = null;
            while (parcel.dataPosition() < entryEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     userName = SafeParcelReader.createString(parcel, header);
                     break;
                  case 2:
                     entryFlag = SafeParcelReader.readBoolean(parcel, header);
                     break;
                  case 3:
                     entryValue = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 4:
                     fleet = SafeParcelReader.createString(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, entryEnd);
            // The constructor order differs from the ids: userName (1), entryValue (3), fleet (4),
            // then entryFlag (2).
            return new NamedFlagEntry(userName, entryValue, fleet, entryFlag);
         case 28:
            // A string at id 1 and a Bundle at id 2, each null when absent.
            int bundleEnd = SafeParcelReader.validateObjectHeader(parcel);

            String bundleKey = null;
            Bundle readUserData = null;
            while (parcel.dataPosition() < bundleEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     bundleKey = SafeParcelReader.createString(parcel, header);
                     break;
                  case 2:
                     readUserData = SafeParcelReader.createBundle(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, bundleEnd);
            return new BundleHolder(bundleKey, readUserData);
         default:
            // Reached for every selector not listed above, including negative bytes, and reads
            // ints at ids 1, 3 and 1000 plus a string at id 2.
            int tripleIntEnd = SafeParcelReader.validateObjectHeader(parcel);

            int leadingInt = 0;
            int firstInt = 0;
            int secondInt = 0;
            String entryText = null;
            while (parcel.dataPosition() < tripleIntEnd) {
               int header = SafeParcelReader.readHeader(parcel);
               switch (SafeParcelReader.getFieldId(header)) {
                  case 1:
                     firstInt = SafeParcelReader.readInt(parcel, header);
                     break;
                  case 2:
                     entryText = SafeParcelReader.createString(parcel, header);
                     break;
                  case 3:
                     secondInt = SafeParcelReader.readInt(parcel, header);
                     break;
                  // Id 1000 is handled like any other id; since fields may come in any order, it
                  // can appear before or after ids 1 to 3.
                  case 1000:
                     leadingInt = SafeParcelReader.readInt(parcel, header);
                     break;
                  default:
                     SafeParcelReader.skipUnknownField(parcel, header);
               }
            }

            SafeParcelReader.ensureAtEnd(parcel, tripleIntEnd);
            // The constructor takes the id 1000 value first, then ids 1 and 3, and the string from
            // id 2 last, which is not id order.
            return new IntTripleEntry(leadingInt, firstInt, secondInt, entryText);
      }
   }

   /**
    * Makes an empty array of the given size for the same selector, for use when a Parcel reads a
    * typed array of these objects.
    */
   @Override
   public final Object[] newArray(int size) {
      byte typeId = this.typeId;
      // Case numbers here must stay aligned with createFromParcel, since both methods are chosen
      // by the same typeId.
      switch (typeId) {
         case 0:
            return new PlaybackStateCompat[size];
         case 1:
            return new ParcelableMarker[size];
         case 2:
            return new IntFloatPair[size];
         case 3:
            return new RatingCompat[size];
         case 4:
            return new BinderHolder[size];
         case 5:
            return new IndexedBounds[size];
         case 6:
            return new ExtendedBounds[size];
         case 7:
            return new ParcelWrapper[size];
         case 8:
            return new IntentResult[size];
         case 9:
            return new GoogleSignInAccount[size];
         case 10:
            return new NamedStringList[size];
         case 11:
            return new CountedResult[size];
         case 12:
            return new ConnectionOutcome[size];
         case 13:
            return new MediaTrackGroup[size];
         case 14:
            return new StringPair[size];
         case 15:
            return new BooleanFlag[size];
         case 16:
            return new PendingIntentHolder[size];
         case 17:
            return new TripleString[size];
         case 18:
            return new DeviceRequestInfo[size];
         case 19:
            return new StringIntPair[size];
         case 20:
            return new FileDescriptorOptions[size];
         case 21:
            return new ExtendedRecord[size];
         case 22:
            return new FlagSettings[size];
         case 23:
            return new MediaErrorHolder[size];
         case 24:
            return new SessionErrorPayload[size];
         case 25:
            return new StringArrayPair[size];
         case 26:
            return new ByteArrayRecord[size];
         case 27:
            return new NamedFlagEntry[size];
         case 28:
            return new BundleHolder[size];
         default:
            // Like the default of createFromParcel, every unlisted selector gets an IntTripleEntry
            // array.
            return new IntTripleEntry[size];
      }
   }
}
