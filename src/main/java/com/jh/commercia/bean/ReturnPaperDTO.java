/*
 * Holds one paper parsed from JSON: its id, name, order, logo, default flag, description, city and
 * province, a Result/Error pair, and a ReturnPartListDTO that holds its parts. Fields marked
 * @SerializedName are bound to those JSON keys. getLogo turns a relative logo path into a full URL
 * using HttpUtil.URL_IMAGE_BASE, and part access goes through the nested list object.
 */
package com.jh.commercia.bean;

import com.google.gson.annotations.SerializedName;
import com.jh.commercia.utils.HttpUtil;

import java.io.Serializable;
import java.util.List;

public class ReturnPaperDTO implements Serializable
{
    public static final String TAG = "Paper";
    @SerializedName("PaperId")
    private String paperId;
    @SerializedName("PaperName")
    private String paperName;
    @SerializedName("Order")
    private int order;
    @SerializedName("ReturnPartListDTO")
    private ReturnPartListDTO returnPartListDTO;
    private boolean Result;
    private String Error;
    @SerializedName("Logo")
    private String logo;
    @SerializedName("IsDefault")
    private boolean isDefault;
    private String Description;
    private String CityNo;
    private String CityName;
    private String ProvinceNo;
    private String ProvinceName;
    
    /**
     * Starts with an empty ReturnPartListDTO, so getPartList can be called on a fresh object
     * before any parts arrive.
     */
    public ReturnPaperDTO()
    {
        returnPartListDTO = new ReturnPartListDTO();
    }
    
    /**
     * Sets only the id and leaves returnPartListDTO null. getReturnPartListDTO creates the list
     * object on its first call, while getPartList reads the field as it is.
     */
    public ReturnPaperDTO(String id)
    {
        paperId = id;
    }
    
    /**
     * Returns the same field as getPaperName.
     */
    public String getPpaperName()
    {
        return paperName;
    }

    /**
     * A logo that does not start with "http" is treated as a relative path and prefixed with
     * HttpUtil.URL_IMAGE_BASE, so "logo/a.png" becomes URL_IMAGE_BASE + "logo/a.png". A logo
     * starting with "http", which also covers "https", is returned unchanged, and null stays null.
     */
    public String getLogo()
    {
        return logo != null && !logo.startsWith("http") ? HttpUtil.URL_IMAGE_BASE + logo : logo != null
                && logo.startsWith("http") ? logo : null;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public String getDescription()
    {
        return Description;
    }

    public void setDescription(String description)
    {
        Description = description;
    }

    public void setDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }
    
    public List<ReturnPartDTO> getPartList()
    {
        return returnPartListDTO.getPartList();
    }
    
    public boolean isResult()
    {
        return Result;
    }

    public void setResult(boolean result)
    {
        Result = result;
    }

    public String getError()
    {
        return Error;
    }

    public void setError(String error)
    {
        Error = error;
    }

    public String getPaperId()
    {
        return paperId;
    }

    public void setPaperId(String paperId)
    {
        this.paperId = paperId;
    }

    public String getPaperName()
    {
        return paperName;
    }

    public void setPaperName(String paperName)
    {
        this.paperName = paperName;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    /**
     * Creates an empty ReturnPartListDTO when the field is null, so this getter never returns
     * null.
     */
    public ReturnPartListDTO getReturnPartListDTO()
    {
        if(returnPartListDTO == null)
        {
            returnPartListDTO = new ReturnPartListDTO();
        }
        return returnPartListDTO;
    }

    public void setReturnPartListDTO(ReturnPartListDTO returnPartListDTO)
    {
        this.returnPartListDTO = returnPartListDTO;
    }

    public static String getTag()
    {
        return TAG;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getCityNo()
    {
        return CityNo;
    }

    public void setCityNo(String cityNo)
    {
        CityNo = cityNo;
    }

    public String getCityName()
    {
        return CityName;
    }

    public void setCityName(String cityName)
    {
        CityName = cityName;
    }

    public String getProvinceNo()
    {
        return ProvinceNo;
    }

    public void setProvinceNo(String provinceNo)
    {
        ProvinceNo = provinceNo;
    }

    public String getProvinceName()
    {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName)
    {
        ProvinceName = provinceName;
    }
    
}
