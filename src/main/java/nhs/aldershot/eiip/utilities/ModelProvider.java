package nhs.aldershot.eiip.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton created at class load. getServicesData returns the live list, so all
 * callers share it. setServicesData swaps the reference without copying it.
 */
public class ModelProvider 
{
    private static final ModelProvider sSelf;
    private List<ServicesData> servicesDataList;
    
    
    // Initialise self during class loading so we don't have to do it later on
    static {
        sSelf = new ModelProvider();
    }
    
    private ModelProvider() 
    {
    	servicesDataList = new ArrayList<ServicesData>();
    }
    
    public static final ModelProvider getSingleton() {
        return sSelf;
    }
    
    public List<ServicesData> getServicesData() 
    {
    	return servicesDataList;
    }
    
    public void setServicesData(List<ServicesData> servicesData) 
    {
    	 servicesDataList = servicesData;
    }
}
