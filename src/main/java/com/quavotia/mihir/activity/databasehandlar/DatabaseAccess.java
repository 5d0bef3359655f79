/*
 * Wraps a shared SQLite connection for the local cart table. getInstance keeps the first instance
 * it builds, and open() must run before any cart method because the database field stays null
 * until then; close() releases it. Rows are read by column position, in the order id, userId,
 * proId, qty, proImg, proTitle, proPrice. Quantities and prices are stored as strings and only
 * become numbers when getCartList derives a line total.
 */
package com.quavotia.mihir.activity.databasehandlar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavotia.mihir.model.CartDetails;

import java.util.ArrayList;

public class DatabaseAccess {
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    //table names
    private static final String CART_TB = "cart";

    /**
     * Built from the Context passed on the first getInstance call; contexts passed on later calls
     * are ignored.
     */
    private static DatabaseAccess instance;

    public DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Return a singleton instance of DatabaseAccess.
     *
     * @param context the Context
     * @return the instance of DatabaseAccess
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Open the database connection.
     */
    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Close the database connection.
     */
    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

    // Add To Cart
    public boolean addToCart(String user_id, String pro_id, String pro_qty, String pro_img, String pro_nm, String pro_price) {
        boolean cartStatus = false;
        // The duplicate check matches proId alone, across every userId, so a product already in
        // the cart for any user makes this return false without inserting.
        String count = "SELECT * FROM 'cart' WHERE proId=?";
        Cursor mcursor = database.rawQuery(count, new String[]{String.valueOf(pro_id)});
        int icount = mcursor.getCount();
        mcursor.close();
        if (icount == 0) {
            cartStatus = true;
            ContentValues cv = new ContentValues();
            cv.put("userId", user_id);
            cv.put("proId", pro_id);
            cv.put("qty", pro_qty);
            cv.put("proImg", pro_img);
            cv.put("proTitle", pro_nm);
            cv.put("proPrice", pro_price);
            database.insert(CART_TB, null, cv);
        }

        return cartStatus;
    }

    // Update Cart
    public void updateCart(String cartId, String userId, String proId, String qty) {
        String selectQuery = "SELECT  * FROM 'cart' WHERE userId=? AND proId=?";
        database.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(proId)}).close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", userId);
        contentValues.put("proId", proId);
        contentValues.put("qty", qty);
        // updating row
        database.update(CART_TB, contentValues, "id = ?", new String[]{cartId});
    }

    // Get Cart Data
    public ArrayList<CartDetails> getCartList(String u_id) {
        ArrayList<CartDetails> cartList = new ArrayList<>();
        String selectQuery = "SELECT * FROM cart WHERE userId=? ORDER BY id ASC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(u_id)});
        // On an empty result moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CartDetails obj = new CartDetails();
            obj.setId(String.valueOf(cursor.getInt(0)));
            obj.setUserId(cursor.getString(1));
            obj.setProId(cursor.getString(2));
            obj.setProQty(cursor.getString(3));
            obj.setProImg(cursor.getString(4));
            obj.setProNm(cursor.getString(5));
            obj.setProPrice(cursor.getString(6));
            if (cursor.getString(3) != null && cursor.getString(6) != null) {
                // The line total is price times quantity as doubles: price "12.5" and qty "3" give
                // "37.5". A non-numeric string throws NumberFormatException, and finalPrice stays
                // unset when either column is null.
                String finalPrice = String.valueOf(Double.parseDouble(cursor.getString(6)) * Double.parseDouble(cursor.getString(3)));
                obj.setFinalPrice(finalPrice);
            }
            cartList.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        return cartList;
    }

    // Get Cart Product By User And Product Id
    public ArrayList<CartDetails> getCartDetailById(String user_id, String product_id) {
        ArrayList<CartDetails> cartDetailList = new ArrayList<>();
        String selectQuery = "SELECT * FROM 'cart' WHERE userId=? AND proId=?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(user_id), String.valueOf(product_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CartDetails obj = new CartDetails();
            obj.setId(String.valueOf(cursor.getInt(0)));
            obj.setUserId(cursor.getString(1));
            obj.setProId(cursor.getString(2));
            obj.setProQty(cursor.getString(3));
            // Only id, userId, proId and qty are filled here; image, title and price are left
            // unset.
            cartDetailList.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        return cartDetailList;
    }

    // Delete Cart Product
    public void deleteCartById(String cart_id) {
        database.delete(CART_TB, "id = ?", new String[]{cart_id});
    }

    public void deleteCart() {
        // Empties the whole cart table for every user, unlike deleteCartById.
        database.execSQL("delete from " + CART_TB);
    }
}
