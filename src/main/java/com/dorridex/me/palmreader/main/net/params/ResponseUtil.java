/*
 * Turns encrypted server responses into app objects. Each entry point first runs the payload
 * through DesCipher.decrypt, then parses the plain JSON with one shared Gson instance.
 * getFaceDetect walks a generic map tree down to the first face's attributes and copies gender,
 * age and ethnicity into a FaceParam. getHandBean maps the whole payload onto HandReport, and
 * getImageData returns the decrypted text unchanged. FaceParam is Parcelable so the activity can
 * pass it to the next screen inside an Intent bundle.
 */
package com.dorridex.me.palmreader.main.net.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorridex.me.palmreader.main.net.crypto.DesCipher;
import com.dorridex.me.palmreader.main.result.bean.HandReport;
import com.dorridex.me.palmreader.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ResponseUtil {
    /**
     * Gson is thread-safe once built, so one static instance serves every call.
     */
    private static Gson gson = new Gson();

    public static FaceParam getFaceDetect(String msg){
        // If decryption returns null, parsing is skipped and the method returns null.
        msg = DesCipher.decrypt(msg);
        FaceParam bean = new FaceParam();
        if (msg != null){
            Map<String, Object> map = gson.fromJson(
                    msg,
                    new TypeToken<Map<String, Object>>() {}.getType()
            );
            // Returns null, not an empty FaceParam, when there is no faces key, the faces list is
            // empty or the first face has no attributes. Only the first face is read, however many
            // come back.
            if (!map.containsKey("faces")) return null;
            List faces;
            faces = (List) map.get("faces");
            if (faces.size() <= 0) return null;
            Map attrMap;
            Map firstFace = (Map) faces.get(0);
            if (!firstFace.containsKey("attributes")) return null;
            attrMap = (Map) firstFace.get("attributes");
            // Each attribute is optional. A missing block or missing value leaves that field at
            // its default: gender 0, age null, ethnicity null.
            if (attrMap.containsKey("gender")){
                Map child = (Map) attrMap.get("gender");
                if (child.containsKey("value")){
                    bean.setGender(((String) child.get("value")));
                }
            }
            if (attrMap.containsKey("age")){
                Map child = (Map) attrMap.get("age");
                if (child.containsKey("value")){
                    // Gson reads untyped JSON numbers as Double, so an age of 27 arrives as 27.0
                    // and this cast holds.
                    bean.setAge(((Double) child.get("value")));
                }
            }
            if (attrMap.containsKey("ethnicity")){
                Map child = (Map) attrMap.get("ethnicity");
                if (child.containsKey("value")){
                    bean.setEthnicity(((String) child.get("value")));
                }
            }
            return bean;
        }
        return null;
    }

    public static HandReport getHandBean(String msg){
        msg = DesCipher.decrypt(msg);
        if (msg != null){
            // Fields are filled by HandReport's own field names, and nothing is checked here.
            return gson.fromJson(
                    msg,
                    new TypeToken<HandReport>() {}.getType()
            );
        }
        return null;
    }

    public static String getImageData(String msg){
        return DesCipher.decrypt(msg);
    }

    public static class FaceParam implements Parcelable {
        private int gender;
        private Double age;
        private String ethnicity;

        public FaceParam() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: int, value, string.
         */
        protected FaceParam(Parcel in) {
            gender = in.readInt();
            // readValue and writeValue carry the boxed Double, so a null age survives the round
            // trip.
            age = ((Double) in.readValue(Double.class.getClassLoader()));
            ethnicity = in.readString();
        }

        public static final Creator<FaceParam> CREATOR = new Creator<FaceParam>() {
            @Override
            public FaceParam createFromParcel(Parcel in) {
                return new FaceParam(in);
            }

            @Override
            public FaceParam[] newArray(int size) {
                return new FaceParam[size];
            }
        };

        public int getGender() {
            return gender;
        }

        public void setGender(String gender) {
            // Any value other than "Male" in any letter case, including null, becomes 2. A
            // FaceParam whose setGender was never called keeps 0.
            this.gender = "Male".equalsIgnoreCase(gender) ? 1 : 2;
        }

        public Double getAge() {
            return age;
        }

        public void setAge(Double age) {
            this.age = age;
        }

        public String getEthnicity() {
            return ethnicity;
        }

        public void setEthnicity(String ethnicity) {

            Logger.debug("future_recognize", " faceBean.getEthnicity()" + ethnicity);

            // "India" or "Indian" in any case is stored as "ASIAN". Every other value, null
            // included, is stored as given.
            if ("India".equalsIgnoreCase(ethnicity) || "Indian".equalsIgnoreCase(ethnicity)){
                this.ethnicity = "ASIAN";
            }else {
                this.ethnicity = ethnicity;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(gender);
            dest.writeValue(age);
            dest.writeString(ethnicity);
        }
    }
}
